package net.obdanor.template.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Registered in the schema but not used by the app; it holds only its key.
 */
@Entity
public class CocoonModel {

    @Id
    private Long id;

    public CocoonModel(Long id) {
        this.id = id;
    }

    public CocoonModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
