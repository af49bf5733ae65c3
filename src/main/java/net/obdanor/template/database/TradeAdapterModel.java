package net.obdanor.template.database;

import java.util.ArrayList;
import java.util.List;

/**
 * A trade and the rows its details screen shows, built by OfferTypeModel.createAdapterModel.
 */
public class TradeAdapterModel {

    public TradeModel tradeModel;
    public List<OfferTypeModel> offerTypeModels = new ArrayList<>();
}
