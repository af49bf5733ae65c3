/*
 * Holds one game publisher, with its id, name and igdb_id, built either from a server JSON object
 * or from explicit values.
 */
package net.obdanor.template.database;

import org.json.JSONObject;

public class PublisherModel {

    private Long id;
    private String name;
    private Long igdb_id;

    /**
     * Missing keys give 0 for the ids and a default name instead of throwing.
     */
    public PublisherModel(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        igdb_id = jsonObject.optLong("igdb_id");
    }

    public PublisherModel(Long id, String name, Long igdb_id) {
        this.id = id;
        this.name = name;
        this.igdb_id = igdb_id;
    }

    public PublisherModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getIgdb_id() {
        return this.igdb_id;
    }

    public void setIgdb_id(Long igdb_id) {
        this.igdb_id = igdb_id;
    }


}
