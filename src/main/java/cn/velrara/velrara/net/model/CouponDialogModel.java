/*
 * Plain holder with no Gson annotations, bundling a coupon list with one AdListModel.ListBean.
 */
package cn.velrara.velrara.net.model;

import java.util.List;

public class CouponDialogModel {

    public List<AvailableCouponListModel.ListBean> coupons;
    public AdListModel.ListBean info;

    /**
     * Stores both references as passed. The list is shared, not copied, so later changes by the
     * caller are visible here.
     */
    public CouponDialogModel(List<AvailableCouponListModel.ListBean> coupons,
                             AdListModel.ListBean info){
        this.coupons = coupons;
        this.info = info;
    }
}
