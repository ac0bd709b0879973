/*
 * Role bean with id, name and a checked flag that the list toggles through setChecked.
 */
package com.calmeto.mops.manager.model;

/**
 * One clerk role with its checked state.
 */
public class RoleDataModel extends BaseResult {
    private String id;
    private String _name;
    /**
     * A primitive, so it is false until set, including when the JSON omits it.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
