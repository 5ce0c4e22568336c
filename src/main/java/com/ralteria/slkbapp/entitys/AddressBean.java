package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * One node of the bundled province/city/district region tree shown in the address picker.
 */
public class AddressBean {

    private String label;
    private String value;
    private List<AddressBean> children;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<AddressBean> getChildren() {
        return children;
    }

    public void setChildren(List<AddressBean> children) {
        this.children = children;
    }

    /**
     * The picker wheel shows an item's toString(), so this returns the region name.
     */
    @Override
    public String toString() {
        return label;
    }
}
