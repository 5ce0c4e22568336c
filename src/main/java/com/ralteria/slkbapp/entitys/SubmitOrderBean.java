package com.ralteria.slkbapp.entitys;

import java.io.Serializable;

/**
 * Holder of the order item type used for the orderItemList extra of the refund screen.
 */
public class SubmitOrderBean {

    public SubmitOrderBean() {
    }

    /**
     * An order item. Serializable because it is read back with getSerializableExtra. No field is
     * read yet.
     */
    public static class OrderItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public OrderItem() {
        }
    }
}
