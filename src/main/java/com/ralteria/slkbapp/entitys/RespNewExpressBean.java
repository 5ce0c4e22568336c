/*
 * Holds the decoded logistics response: the envelope's single DataBean carries the order id, a
 * message, a status code and an OrderBean, whose item list gives each item's picture. All four
 * classes are plain beans with no-argument constructors and getter/setter pairs. Setters keep the
 * reference they receive and unset fields stay null, so a caller walking from data to order to
 * orderItemList to an item must check each level for null.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getNewExpressDetails: the latest logistics state of the user's orders.
 */
public class RespNewExpressBean {

    private int code;
    private String message;
    private DataBean data;

    public RespNewExpressBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Latest logistics; expressStatus is a code "0" to "7".
     */
    public static class DataBean {

        private String orderId;
        private String expressMsg;
        /**
         * A string, not an int, so tests against the codes must use string equality, for example
         * "3".equals(status), never ==.
         */
        private String expressStatus;
        /**
         * Null when the response had no order object; the chain down to the picture starts here.
         */
        private OrderBean order;

        public DataBean() {
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getExpressMsg() {
            return expressMsg;
        }

        public void setExpressMsg(String expressMsg) {
            this.expressMsg = expressMsg;
        }

        public String getExpressStatus() {
            return expressStatus;
        }

        public void setExpressStatus(String expressStatus) {
            this.expressStatus = expressStatus;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * The order the logistics belong to.
         */
        public static class OrderBean {

            /**
             * An empty list yields no picture, and a null list needs a check before any index is
             * read.
             */
            private List<OrderItemListBean> orderItemList;

            public OrderBean() {
            }

            public List<OrderItemListBean> getOrderItemList() {
                return orderItemList;
            }

            public void setOrderItemList(List<OrderItemListBean> orderItemList) {
                this.orderItemList = orderItemList;
            }

            /**
             * One item of the order.
             */
            public static class OrderItemListBean {

                /**
                 * Kept as the raw string from the server; no URL handling is done here.
                 */
                private String productSkuPicture;

                public OrderItemListBean() {
                }

                public String getProductSkuPicture() {
                    return productSkuPicture;
                }

                public void setProductSkuPicture(String productSkuPicture) {
                    this.productSkuPicture = productSkuPicture;
                }
            }
        }
    }
}
