/*
 * Product part of CreatePayOrderDTO. The constructor sets all three fields, which stay public and
 * can be changed later.
 */
package app.service.pay.bean;

/**
 * 下单商品
 */
public class ProductOrderVO {
    public String productId;
    public int quantity;
    public String skuId;

    public ProductOrderVO(String productId, int quantity, String skuId) {
        this.productId = productId;
        this.quantity = quantity;
        this.skuId = skuId;
    }
}
