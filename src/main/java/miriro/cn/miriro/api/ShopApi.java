/*
 * Declares, for Retrofit, every form POST the app makes to the shop server, one abstract method
 * per request. Each answer comes back as a cold RxJava Observable that sends its request only when
 * subscribed, and sends it again on each new subscription. Every argument is a String, so callers
 * turn numbers and ids into text first; Retrofit leaves out a field whose value is null, while an
 * empty string is still sent as an empty value. The paths have no leading slash, so each one is
 * resolved after the base URL, which Retrofit requires to end in a slash. Several paths are
 * declared more than once with different field sets or beans, and Java picks the overload by its
 * argument count.
 */
package miriro.cn.miriro.api;

import io.reactivex.Observable;

import miriro.cn.miriro.bean.AccountSecurity;
import miriro.cn.miriro.bean.ActivityMore;
import miriro.cn.miriro.bean.AddAgentShow;
import miriro.cn.miriro.bean.AddCart;
import miriro.cn.miriro.bean.Address;
import miriro.cn.miriro.bean.AdvanceOrderDetails;
import miriro.cn.miriro.bean.AdvanceOrderList;
import miriro.cn.miriro.bean.AdvanceOrderPayInfo;
import miriro.cn.miriro.bean.After;
import miriro.cn.miriro.bean.AgentLedgerRecord;
import miriro.cn.miriro.bean.AgentRegion;
import miriro.cn.miriro.bean.Agreement;
import miriro.cn.miriro.bean.AliPayInfo;
import miriro.cn.miriro.bean.ApplyList;
import miriro.cn.miriro.bean.AuthorizationList;
import miriro.cn.miriro.bean.BalanceDifferentialRecord;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Cart;
import miriro.cn.miriro.bean.CartBean;
import miriro.cn.miriro.bean.CartNum;
import miriro.cn.miriro.bean.ChaJiaBean;
import miriro.cn.miriro.bean.Classify;
import miriro.cn.miriro.bean.ClassifyGoods;
import miriro.cn.miriro.bean.ClassifyGoods2;
import miriro.cn.miriro.bean.CodeBean;
import miriro.cn.miriro.bean.CollectionCenter;
import miriro.cn.miriro.bean.Comment;
import miriro.cn.miriro.bean.ConsumptionBonus;
import miriro.cn.miriro.bean.Coupon;
import miriro.cn.miriro.bean.CreateAdvanceOrder;
import miriro.cn.miriro.bean.CreateOrder;
import miriro.cn.miriro.bean.DiffApplyRecord;
import miriro.cn.miriro.bean.DisCreateOrder;
import miriro.cn.miriro.bean.DistributionCart;
import miriro.cn.miriro.bean.DistributionGoods;
import miriro.cn.miriro.bean.DistributionOrderInfo;
import miriro.cn.miriro.bean.EditCartNum;
import miriro.cn.miriro.bean.Evaluate;
import miriro.cn.miriro.bean.ExchangeRecord;
import miriro.cn.miriro.bean.ExclusiveCustomerService;
import miriro.cn.miriro.bean.ExpenditureRecord;
import miriro.cn.miriro.bean.FeedBackList;
import miriro.cn.miriro.bean.FinanceCenter;
import miriro.cn.miriro.bean.GoodsDetails;
import miriro.cn.miriro.bean.Help;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.bean.Integral;
import miriro.cn.miriro.bean.IntegralIncomeRecord;
import miriro.cn.miriro.bean.LedgerRecord;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Logistics;
import miriro.cn.miriro.bean.MarginCart;
import miriro.cn.miriro.bean.MarginCreateOrder;
import miriro.cn.miriro.bean.MarginGoods;
import miriro.cn.miriro.bean.MarginMoneyRecord;
import miriro.cn.miriro.bean.MarginSubmitOrderInfo;
import miriro.cn.miriro.bean.MemberId;
import miriro.cn.miriro.bean.ModifyHead;
import miriro.cn.miriro.bean.NoticeDetails;
import miriro.cn.miriro.bean.NoticeList;
import miriro.cn.miriro.bean.Order1;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.bean.OrderList;
import miriro.cn.miriro.bean.OrderPayInfo;
import miriro.cn.miriro.bean.Phone;
import miriro.cn.miriro.bean.PopularHero;
import miriro.cn.miriro.bean.Provinces;
import miriro.cn.miriro.bean.QQPhone;
import miriro.cn.miriro.bean.Recharge;
import miriro.cn.miriro.bean.RechargeRecord;
import miriro.cn.miriro.bean.Recommend;
import miriro.cn.miriro.bean.RecommendOrder;
import miriro.cn.miriro.bean.ReturnRepair;
import miriro.cn.miriro.bean.SalesChampion;
import miriro.cn.miriro.bean.SetUpBean;
import miriro.cn.miriro.bean.Share;
import miriro.cn.miriro.bean.ShareBean;
import miriro.cn.miriro.bean.ShareNum;
import miriro.cn.miriro.bean.ShareOutIn;
import miriro.cn.miriro.bean.ShareRecord;
import miriro.cn.miriro.bean.Soncity;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.bean.SubmitOrderAdvance;
import miriro.cn.miriro.bean.UntyingWxInfo;
import miriro.cn.miriro.bean.UntyingWxList;
import miriro.cn.miriro.bean.UpdataInfo;
import miriro.cn.miriro.bean.UpgradeInfo;
import miriro.cn.miriro.bean.Url;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteList;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteRelationList;
import miriro.cn.miriro.bean.V99.V99CashCoupon;
import miriro.cn.miriro.bean.V99.V99GrantInfo;
import miriro.cn.miriro.bean.V99.V99Journal;
import miriro.cn.miriro.bean.V99.V99MInfo;
import miriro.cn.miriro.bean.V99.V99MemberInfo;
import miriro.cn.miriro.bean.V99.V99Money;
import miriro.cn.miriro.bean.V99.V99OrderDetails;
import miriro.cn.miriro.bean.V99.V99OrderManagement;
import miriro.cn.miriro.bean.V99.V99ReceiveList;
import miriro.cn.miriro.bean.V99.V99ShopIncomeRecord;
import miriro.cn.miriro.bean.V99.V99UpgradeInfo;
import miriro.cn.miriro.bean.V99.V99UserIncomeRecord;
import miriro.cn.miriro.bean.V99.V99WithdrawalInfo;
import miriro.cn.miriro.bean.V99.V99WithdrawalRecord;
import miriro.cn.miriro.bean.V99.v99AddReceive;
import miriro.cn.miriro.bean.V99.v99AddRegister;
import miriro.cn.miriro.bean.V99.v99AreaInfo;
import miriro.cn.miriro.bean.V99.v99Home;
import miriro.cn.miriro.bean.V99.v99PaySuccessInfoRU;
import miriro.cn.miriro.bean.V99.v99ProductDetails;
import miriro.cn.miriro.bean.V99.v99ReceiveInfo;
import miriro.cn.miriro.bean.V99.v99ReceivePaySuccessInfo;
import miriro.cn.miriro.bean.V99.v99Sapply;
import miriro.cn.miriro.bean.V99.v99UpgradeProject;
import miriro.cn.miriro.bean.ValidOrder;
import miriro.cn.miriro.bean.VipInfo;
import miriro.cn.miriro.bean.WangYi;
import miriro.cn.miriro.bean.WxPayInfo;
import miriro.cn.miriro.bean.WxRecord;
import miriro.cn.miriro.bean.YuegouActivity;
import miriro.cn.miriro.bean.ZeroGoodDetails;
import miriro.cn.miriro.bean.ZeroMainOrderInfo;
import miriro.cn.miriro.bean.ZeroOrder;
import miriro.cn.miriro.bean.ZeroOrderNo;
import miriro.cn.miriro.bean.ZeroSubmitOrder;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The shop's HTTP API, created by ApiClient. Every call is a form POST whose path is the method
 * name, relative to AppConfig.httpsApiBaseUrl; the form fields are named in snake_case after what
 * the callers pass (member_id is the stored user id, username the login name, page the page the
 * list asks for). ParamInterceptor adds app_id and version to each request. Each answer is JSON
 * {"code":..,"message":..,"data":..} read into the bean named in the return type.
 */
public interface ShopApi {

    /**
     * Adds an address for the member, with the region split over province_id, city_id, area_id and
     * street_id; a null level is dropped from the form, not sent blank. updateAddress uses
     * country_id and town_id for the lower two levels and idx instead of member_id, so the two
     * calls do not share keys.
     */
    @FormUrlEncoded
    @POST("addAddress")
    Observable<BaseEntity> addAddress(
            @Field("member_id") String memberId,
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("province_id") String provinceId,
            @Field("city_id") String cityId,
            @Field("area_id") String areaId,
            @Field("street_id") String streetId);

    /**
     * Creates a new account under the caller: member_id and username name the caller, and
     * new_username names the account being made. password, confirm_password and second_password
     * are sent exactly as passed, with no check between them here. All thirteen parameters are
     * Strings, so a swapped argument compiles and only shows up in the server's answer.
     */
    @FormUrlEncoded
    @POST("addAuthorizedAgent")
    Observable<BaseEntity> addAuthorizedAgent(
            @Field("member_id") String memberId,
            @Field("username") String username,
            @Field("new_username") String newUsername,
            @Field("number") String number,
            @Field("phone") String phone,
            @Field("nickname") String nickname,
            @Field("password") String password,
            @Field("confirm_password") String confirmPassword,
            @Field("second_password") String secondPassword,
            @Field("id_card") String idCard,
            @Field("province_id") String provinceId,
            @Field("city_id") String cityId,
            @Field("area_id") String areaId);

    /**
     * Form fields follow parameter order: addCart("12", "3", "2", "1", "77") posts goods_id=12,
     * spec_id=3, goods_num=2, type=1, member_id=77. member_id comes last here, unlike most calls,
     * so a caller copying another call's order would swap ids without a compile error.
     */
    @FormUrlEncoded
    @POST("addCart")
    Observable<AddCart> addCart(
            @Field("goods_id") String goodsId,
            @Field("spec_id") String specId,
            @Field("goods_num") String goodsNum,
            @Field("type") String type,
            @Field("member_id") String memberId);

    /**
     * goods_id comes before member_id, the reverse of the member-first order most calls here use.
     */
    @FormUrlEncoded
    @POST("addCollection")
    Observable<BaseEntity> addCollection(
            @Field("goods_id") String goodsId,
            @Field("member_id") String memberId);

    /**
     * Same fields, order and AddCart bean as addCart; only the path differs.
     */
    @FormUrlEncoded
    @POST("addMarginCart")
    Observable<AddCart> addMarginCart(
            @Field("goods_id") String goodsId,
            @Field("spec_id") String specId,
            @Field("goods_num") String goodsNum,
            @Field("type") String type,
            @Field("member_id") String memberId);

    /**
     * The twelve-argument form sends truename and no account fields. The fifteen-argument overload
     * adds new_username, password and confirm_password. addReceiveWithVCoin drops truename, adds
     * vcoin and moves spec_name ahead of the region fields, so moving a call between these forms
     * needs its arguments reordered.
     */
    @FormUrlEncoded
    @POST("addReceive")
    Observable<v99AddReceive> addReceive(
            @Field("username") String username,
            @Field("truename") String truename,
            @Field("pid") String pid,
            @Field("consignee") String consignee,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("province_idx") String provinceIdx,
            @Field("city_idx") String cityIdx,
            @Field("area_idx") String areaIdx,
            @Field("street_idx") String streetIdx,
            @Field("spec_name") String specName,
            @Field("spec_idx") String specIdx);

    /** The same path in ReceiveActivity's argument order, with its V-coin switch ("1" pays with V-coin). */
    @FormUrlEncoded
    @POST("addReceive")
    Observable<v99AddReceive> addReceiveWithVCoin(
            @Field("username") String username,
            @Field("pid") String pid,
            @Field("consignee") String consignee,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("spec_name") String specName,
            @Field("province_idx") String provinceIdx,
            @Field("city_idx") String cityIdx,
            @Field("area_idx") String areaIdx,
            @Field("street_idx") String streetIdx,
            @Field("spec_idx") String specIdx,
            @Field("vcoin") String vcoin);

    /**
     * Java picks this form over the twelve-argument one by count alone; new_username, truename,
     * password and confirm_password sit between username and pid, so their positions must match
     * exactly.
     */
    @FormUrlEncoded
    @POST("addReceive")
    Observable<v99AddReceive> addReceive(
            @Field("username") String username,
            @Field("new_username") String newUsername,
            @Field("truename") String truename,
            @Field("password") String password,
            @Field("confirm_password") String confirmPassword,
            @Field("pid") String pid,
            @Field("consignee") String consignee,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("province_idx") String provinceIdx,
            @Field("city_idx") String cityIdx,
            @Field("area_idx") String areaIdx,
            @Field("street_idx") String streetIdx,
            @Field("spec_name") String specName,
            @Field("spec_idx") String specIdx);

    /**
     * Reads into v99AddRegister; shop_account and pid are sent as given, and both password fields
     * go unchanged.
     */
    @FormUrlEncoded
    @POST("addRegister")
    Observable<v99AddRegister> addRegister(
            @Field("username") String username,
            @Field("shop_account") String shopAccount,
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("confirm_password") String confirmPassword,
            @Field("pid") String pid);

    /**
     * Subscribing twice to the returned Observable posts this payment twice, so callers should
     * subscribe once per user action; type is sent as its own field beside union_num and password.
     */
    @FormUrlEncoded
    @POST("agentPay")
    Observable<BaseEntity> agentPay(
            @Field("member_id") String memberId,
            @Field("union_num") String unionNum,
            @Field("password") String password,
            @Field("type") String type);

    /**
     * Uses pay_type, where getAliPayInfo uses type, and reads into the same AliPayInfo bean as
     * both AliPay info calls.
     */
    @FormUrlEncoded
    @POST("aliPay")
    Observable<AliPayInfo> aliPay(
            @Field("union_num") String unionNum,
            @Field("password") String password,
            @Field("pay_type") String payType);

    /**
     * quantity is text, so "2" must be passed for two items; content is the free-text reason,
     * which Retrofit form-encodes.
     */
    @FormUrlEncoded
    @POST("applyAfterSale")
    Observable<BaseEntity> applyAfterSale(
            @Field("member_id") String memberId,
            @Field("order_info_id") String orderInfoId,
            @Field("type") String type,
            @Field("quantity") String quantity,
            @Field("content") String content);

    /**
     * Only member_id and chajia_id are sent; the bean is the plain BaseEntity.
     */
    @FormUrlEncoded
    @POST("applyDiffPrice")
    Observable<BaseEntity> applyDiffPrice(
            @Field("member_id") String memberId,
            @Field("chajia_id") String chajiaId);

    /**
     * reason is free text and is percent-encoded by Retrofit, so any characters are allowed; a
     * null reason drops the field entirely.
     */
    @FormUrlEncoded
    @POST("applyUntyingWx")
    Observable<BaseEntity> applyUntyingWx(
            @Field("member_id") String memberId,
            @Field("reason") String reason);

    /**
     * xid and oxid are sent unchanged, ahead of member_id.
     */
    @FormUrlEncoded
    @POST("attachMainOrder")
    Observable<BaseEntity> attachMainOrder(
            @Field("xid") String xid,
            @Field("oxid") String oxid,
            @Field("member_id") String memberId);

    /**
     * The three-argument form keys the order by union_num and the password by password; it shares
     * the path with the four-argument overload.
     */
    @FormUrlEncoded
    @POST("balancePay")
    Observable<BaseEntity> balancePay(
            @Field("member_id") String memberId,
            @Field("union_num") String unionNum,
            @Field("password") String password);

    /**
     * The four-argument form sends order_id, type and pay_password instead, so no field name
     * overlaps with the three-argument form except member_id; choosing the wrong overload sends
     * keys the other variant does not carry.
     */
    @FormUrlEncoded
    @POST("balancePay")
    Observable<BaseEntity> balancePay(
            @Field("member_id") String memberId,
            @Field("order_id") String orderId,
            @Field("type") String type,
            @Field("pay_password") String payPassword);

    /**
     * code is the value the user typed; sendEmailCode posts the same member_id and email pair.
     */
    @FormUrlEncoded
    @POST("bindEmail")
    Observable<BaseEntity> bindEmail(
            @Field("member_id") String memberId,
            @Field("email") String email,
            @Field("code") String code);

    /**
     * code is the value the user typed; sendPhoneCode and getVerifyCode both post the same
     * member_id and phone pair.
     */
    @FormUrlEncoded
    @POST("bindPhone")
    Observable<BaseEntity> bindPhone(
            @Field("member_id") String memberId,
            @Field("phone") String phone,
            @Field("code") String code);

    /**
     * question and answer travel as plain form fields; verifyProblemAnswer later posts only the
     * answer.
     */
    @FormUrlEncoded
    @POST("bindQuestion")
    Observable<BaseEntity> bindQuestion(
            @Field("member_id") String memberId,
            @Field("question") String question,
            @Field("answer") String answer);

    /**
     * Keys the order by presell_order_id, as deleteAdvanceOrder and getAdvanceOrderDetails do;
     * getAdvanceOrderPayInfo uses order_id instead.
     */
    @FormUrlEncoded
    @POST("cancelAdvanceOrder")
    Observable<BaseEntity> cancelAdvanceOrder(
            @Field("member_id") String memberId,
            @Field("presell_order_id") String presellOrderId);

    /**
     * The single key is order_info, not the order_info_id that applyAfterSale sends, and no
     * member_id goes with it.
     */
    @FormUrlEncoded
    @POST("cancelAfterSale")
    Observable<BaseEntity> cancelAfterSale(@Field("order_info") String orderInfo);

    /**
     * Keyed by union_num alone; the member is not sent.
     */
    @FormUrlEncoded
    @POST("cancelOrder")
    Observable<BaseEntity> cancelOrder(@Field("union_num") String unionNum);

    /**
     * V99 orders are keyed by order_id, where regular orders use union_num.
     */
    @FormUrlEncoded
    @POST("cancelV99Order")
    Observable<BaseEntity> cancelV99Order(@Field("order_id") String orderId);

    /**
     * trade_id is sent first, then member_id and goods_id.
     */
    @FormUrlEncoded
    @POST("changeTradeGoods")
    Observable<BaseEntity> changeTradeGoods(
            @Field("trade_id") String tradeId,
            @Field("member_id") String memberId,
            @Field("goods_id") String goodsId);

    /**
     * Each subscription posts a new check, so a caller polling for payment resubscribes or repeats
     * the call.
     */
    @FormUrlEncoded
    @POST("checkOrderPaid")
    Observable<BaseEntity> checkOrderPaid(@Field("union_num") String unionNum);

    /**
     * Keyed by pay_num, the same field queryPayStatus sends.
     */
    @FormUrlEncoded
    @POST("checkPayStatus")
    Observable<BaseEntity> checkPayStatus(@Field("pay_num") String payNum);

    /**
     * Sends one field named param and reads into UpdataInfo, the same bean getUpdataInfo returns.
     */
    @FormUrlEncoded
    @POST("checkVersion")
    Observable<UpdataInfo> checkVersion(@Field("param") String param);

    /**
     * Keyed by union_num; requestConfirmReceipt posts the same field to a different path.
     */
    @FormUrlEncoded
    @POST("confirmReceipt")
    Observable<BaseEntity> confirmReceipt(@Field("union_num") String unionNum);

    /**
     * Keyed by charge_num, the same field getAlipayInfo takes for a recharge.
     */
    @FormUrlEncoded
    @POST("confirmRecharge")
    Observable<BaseEntity> confirmRecharge(@Field("charge_num") String chargeNum);

    /**
     * Keyed by order_id, like cancelV99Order and deleteV99Order.
     */
    @FormUrlEncoded
    @POST("confirmV99Receive")
    Observable<BaseEntity> confirmV99Receive(@Field("order_id") String orderId);

    /**
     * pg_id, pgs_id and wid are sent as given; number is the count as text, and pay_flag is passed
     * through unchanged.
     */
    @FormUrlEncoded
    @POST("createAdvanceOrder")
    Observable<CreateAdvanceOrder> createAdvanceOrder(
            @Field("member_id") String memberId,
            @Field("pg_id") String pgId,
            @Field("pgs_id") String pgsId,
            @Field("wid") String wid,
            @Field("number") String number,
            @Field("remarks") String remarks,
            @Field("pay_flag") String payFlag);

    /**
     * Seven parts of the form are caller-chosen flags and ids sent as text; mode and
     * distribution_type also appear in getDistributionOrderInfo, so the same values are expected
     * to pass through both.
     */
    @FormUrlEncoded
    @POST("createDistributionOrder")
    Observable<DisCreateOrder> createDistributionOrder(
            @Field("member_id") String memberId,
            @Field("mode") String mode,
            @Field("transport_id") String transportId,
            @Field("type") String type,
            @Field("remarks") String remarks,
            @Field("distribution_type") String distributionType);

    /**
     * cart_id may name several cart rows only if the caller joins them into one string, since the
     * parameter is a single String.
     */
    @FormUrlEncoded
    @POST("createMarginOrder")
    Observable<MarginCreateOrder> createMarginOrder(
            @Field("member_id") String memberId,
            @Field("cart_id") String cartId,
            @Field("remarks") String remarks,
            @Field("type") String type,
            @Field("delivery_type") String deliveryType);

    /**
     * Ten String fields, several of them optional; passing null for ticket_ids, vcoin, g_group_id
     * or pgg_id drops that field from the form, while an empty string sends it blank.
     */
    @FormUrlEncoded
    @POST("createOrder")
    Observable<CreateOrder> createOrder(
            @Field("member_id") String memberId,
            @Field("transport_id") String transportId,
            @Field("remarks") String remarks,
            @Field("type") String type,
            @Field("pay_flag") String payFlag,
            @Field("ticket_ids") String ticketIds,
            @Field("delivery_type") String deliveryType,
            @Field("vcoin") String vcoin,
            @Field("g_group_id") String gGroupId,
            @Field("pgg_id") String pggId);

    /**
     * The one-argument form sends no price.
     */
    @FormUrlEncoded
    @POST("createRecharge")
    Observable<Recharge> createRecharge(@Field("member_id") String memberId);

    /**
     * The two-argument form adds price as text, so an amount such as 100.50 must be formatted by
     * the caller.
     */
    @FormUrlEncoded
    @POST("createRecharge")
    Observable<Recharge> createRecharge(
            @Field("member_id") String memberId,
            @Field("price") String price);

    /**
     * Path starts with a capital letter and is sent exactly as written; price is the amount as
     * text.
     */
    @FormUrlEncoded
    @POST("DealRemoney")
    Observable<BaseEntity> DealRemoney(
            @Field("username") String username,
            @Field("price") String price);

    /**
     * Keyed by presell_order_id, as cancelAdvanceOrder is.
     */
    @FormUrlEncoded
    @POST("deleteAdvanceOrder")
    Observable<BaseEntity> deleteAdvanceOrder(
            @Field("member_id") String memberId,
            @Field("presell_order_id") String presellOrderId);

    /**
     * cart_id is sent before member_id, as in each of the cart delete calls that follow.
     */
    @FormUrlEncoded
    @POST("deleteCart")
    Observable<BaseEntity> deleteCart(
            @Field("cart_id") String cartId,
            @Field("member_id") String memberId);

    /**
     * Same fields and order as deleteCart on its own path.
     */
    @FormUrlEncoded
    @POST("deleteCartGoods")
    Observable<BaseEntity> deleteCartGoods(
            @Field("cart_id") String cartId,
            @Field("member_id") String memberId);

    /**
     * Same fields and order as deleteCart on its own path.
     */
    @FormUrlEncoded
    @POST("deleteCartItem")
    Observable<BaseEntity> deleteCartItem(
            @Field("cart_id") String cartId,
            @Field("member_id") String memberId);

    /**
     * Same fields and order as deleteCart; cart_id is still one String.
     */
    @FormUrlEncoded
    @POST("deleteCarts")
    Observable<BaseEntity> deleteCarts(
            @Field("cart_id") String cartId,
            @Field("member_id") String memberId);

    /**
     * The one-argument form removes by idx alone, with no member_id.
     */
    @FormUrlEncoded
    @POST("deleteCollection")
    Observable<BaseEntity> deleteCollection(@Field("idx") String idx);

    /**
     * The two-argument form removes by goods_id and member_id; Java picks it by count, so a single
     * goods id passed alone would go out as idx.
     */
    @FormUrlEncoded
    @POST("deleteCollection")
    Observable<BaseEntity> deleteCollection(
            @Field("goods_id") String goodsId,
            @Field("member_id") String memberId);

    /**
     * Same cart_id then member_id order as the main cart deletes.
     */
    @FormUrlEncoded
    @POST("deleteDistributionCart")
    Observable<BaseEntity> deleteDistributionCart(
            @Field("cart_id") String cartId,
            @Field("member_id") String memberId);

    /**
     * Same cart_id then member_id order as the main cart deletes.
     */
    @FormUrlEncoded
    @POST("deleteMarginCart")
    Observable<BaseEntity> deleteMarginCart(
            @Field("cart_id") String cartId,
            @Field("member_id") String memberId);

    /**
     * Keyed by id, then member_id.
     */
    @FormUrlEncoded
    @POST("deleteRepurchase")
    Observable<BaseEntity> deleteRepurchase(
            @Field("id") String id,
            @Field("member_id") String memberId);

    /**
     * Here member_id comes before idx, the reverse of deleteCollection's idx-first layout.
     */
    @FormUrlEncoded
    @POST("deleteUserAddress")
    Observable<BaseEntity> deleteUserAddress(
            @Field("member_id") String memberId,
            @Field("idx") String idx);

    /**
     * Keyed by order_id alone.
     */
    @FormUrlEncoded
    @POST("deleteV99Order")
    Observable<BaseEntity> deleteV99Order(@Field("order_id") String orderId);

    /**
     * Same three fields as the three-argument balancePay, on its own path; resubscribing repeats
     * the request.
     */
    @FormUrlEncoded
    @POST("depositPay")
    Observable<BaseEntity> depositPay(
            @Field("member_id") String memberId,
            @Field("union_num") String unionNum,
            @Field("password") String password);

    /**
     * Same three fields as the three-argument balancePay, on its own path; resubscribing repeats
     * the request.
     */
    @FormUrlEncoded
    @POST("distributionPay")
    Observable<BaseEntity> distributionPay(
            @Field("member_id") String memberId,
            @Field("union_num") String unionNum,
            @Field("password") String password);

    /**
     * num is the new quantity as text, placed between cart_id and member_id.
     */
    @FormUrlEncoded
    @POST("editCartNum")
    Observable<EditCartNum> editCartNum(
            @Field("cart_id") String cartId,
            @Field("num") String num,
            @Field("member_id") String memberId);

    /**
     * Identifies the user by username, not member_id; article_no is sent as given.
     */
    @FormUrlEncoded
    @POST("exchangeCoupon")
    Observable<BaseEntity> exchangeCoupon(
            @Field("username") String username,
            @Field("article_no") String articleNo);

    /**
     * Reads into Integral, the same bean getIntegral returns, from one member_id field.
     */
    @FormUrlEncoded
    @POST("exchangeIntegral")
    Observable<Integral> exchangeIntegral(@Field("member_id") String memberId);

    /**
     * One member_id field; the answer fills AccountSecurity.
     */
    @FormUrlEncoded
    @POST("getAccountSecurity")
    Observable<AccountSecurity> getAccountSecurity(@Field("member_id") String memberId);

    /**
     * Both id and page are text; page counts as the caller counts it, sent unchanged.
     */
    @FormUrlEncoded
    @POST("getActivityMore")
    Observable<ActivityMore> getActivityMore(@Field("id") String id, @Field("page") String page);

    /**
     * Sends both member_id and username for the same user.
     */
    @FormUrlEncoded
    @POST("getAddAgentShow")
    Observable<AddAgentShow> getAddAgentShow(
            @Field("member_id") String memberId,
            @Field("username") String username);

    /**
     * Returns the member's whole address list in one Address bean; no page field is sent.
     */
    @FormUrlEncoded
    @POST("getAddressList")
    Observable<Address> getAddressList(@Field("member_id") String memberId);

    /**
     * Keyed only by presell_order_id; the member is not sent.
     */
    @FormUrlEncoded
    @POST("getAdvanceOrderDetails")
    Observable<AdvanceOrderDetails> getAdvanceOrderDetails(
            @Field("presell_order_id") String presellOrderId);

    /**
     * number is the count as text; pg_id and pgs_id match those later sent to createAdvanceOrder.
     */
    @FormUrlEncoded
    @POST("getAdvanceOrderInfo")
    Observable<SubmitOrderAdvance> getAdvanceOrderInfo(
            @Field("member_id") String memberId,
            @Field("pg_id") String pgId,
            @Field("pgs_id") String pgsId,
            @Field("number") String number);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getAdvanceOrderList")
    Observable<AdvanceOrderList> getAdvanceOrderList(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Keyed by order_id with member_id.
     */
    @FormUrlEncoded
    @POST("getAdvanceOrderPayInfo")
    Observable<AdvanceOrderPayInfo> getAdvanceOrderPayInfo(
            @Field("member_id") String memberId,
            @Field("order_id") String orderId);

    /**
     * Keyed by order_id, not union_num.
     */
    @FormUrlEncoded
    @POST("getAfterSaleDetail")
    Observable<After> getAfterSaleDetail(
            @Field("member_id") String memberId,
            @Field("order_id") String orderId);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getAgentLedgerRecord")
    Observable<AgentLedgerRecord> getAgentLedgerRecord(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * One id field; the answer fills AgentRegion.
     */
    @FormUrlEncoded
    @POST("getAgentRegion")
    Observable<AgentRegion> getAgentRegion(@Field("id") String id);

    /**
     * agreement_type picks which text comes back.
     */
    @FormUrlEncoded
    @POST("getAgreement")
    Observable<Agreement> getAgreement(@Field("agreement_type") String agreementType);

    /**
     * Keyed by order_num and type; the path is getAliPayInfo with a capital P.
     */
    @FormUrlEncoded
    @POST("getAliPayInfo")
    Observable<AliPayInfo> getAliPayInfo(
            @Field("order_num") String orderNum,
            @Field("coupon_no") String couponNo,
            @Field("type") String type);

    /**
     * The path differs from getAliPayInfo only in letter case; Retrofit sends each exactly as
     * written, so they are two separate requests, keyed here by charge_num and pay_type.
     */
    @FormUrlEncoded
    @POST("getAlipayInfo")
    Observable<AliPayInfo> getAlipayInfo(
            @Field("charge_num") String chargeNum,
            @Field("coupon_no") String couponNo,
            @Field("pay_type") String payType);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getApplyList")
    Observable<ApplyList> getApplyList(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Takes idx and reads into v99AreaInfo, the same field and bean as getAreaList.
     */
    @FormUrlEncoded
    @POST("getAreaInfo")
    Observable<v99AreaInfo> getAreaInfo(@Field("idx") String idx);

    /**
     * Same field and bean as getAreaInfo on its own path.
     */
    @FormUrlEncoded
    @POST("getAreaList")
    Observable<v99AreaInfo> getAreaList(@Field("idx") String idx);

    /**
     * Paged; the same AuthorizationList bean also comes back from getDisableAccount and
     * getEnableAccount.
     */
    @FormUrlEncoded
    @POST("getAuthorizationList")
    Observable<AuthorizationList> getAuthorizationList(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * username, pid and page are all sent; same bean as getRecommendRelationList.
     */
    @FormUrlEncoded
    @POST("getAuthorizedRegisterRelationList")
    Observable<V99AuthorizedRegisteRelationList> getAuthorizedRegisterRelationList(
            @Field("username") String username,
            @Field("pid") String pid,
            @Field("page") String page);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getBalanceDifferentialRecord")
    Observable<BalanceDifferentialRecord> getBalanceDifferentialRecord(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Identifies the user by username, unlike getCartList, which uses member_id.
     */
    @FormUrlEncoded
    @POST("getCart")
    Observable<Cart> getCart(@Field("username") String username);

    /**
     * Identifies the user by member_id and reads into CartBean, not Cart.
     */
    @FormUrlEncoded
    @POST("getCartList")
    Observable<CartBean> getCartList(@Field("member_id") String memberId);

    /**
     * Paged, with the user named by username.
     */
    @FormUrlEncoded
    @POST("getCashCoupons")
    Observable<V99CashCoupon> getCashCoupons(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * One member_id field; the answer fills ChaJiaBean.
     */
    @FormUrlEncoded
    @POST("getChaJia")
    Observable<ChaJiaBean> getChaJia(@Field("member_id") String memberId);

    /**
     * category_id and nav_id are sent together.
     */
    @FormUrlEncoded
    @POST("getClassify")
    Observable<Classify> getClassify(
            @Field("category_id") String categoryId,
            @Field("nav_id") String navId);

    /**
     * Reads into ClassifyGoods; getClassifyGoods2 posts the same fields to the same path but reads
     * into ClassifyGoods2.
     */
    @FormUrlEncoded
    @POST("getClassifyGoods")
    Observable<ClassifyGoods> getClassifyGoods(
            @Field("category") String category,
            @Field("classify_id") String classifyId,
            @Field("filter") String filter,
            @Field("page") String page);

    /** The same path as ClassifyFragment reads it: the goods under goods_res. */
    @FormUrlEncoded
    @POST("getClassifyGoods")
    Observable<ClassifyGoods2> getClassifyGoods2(
            @Field("category") String category,
            @Field("classify_id") String classifyId,
            @Field("filter") String filter,
            @Field("page") String page);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getCollectionCenter")
    Observable<CollectionCenter> getCollectionCenter(@Field("member_id") String memberId);

    /**
     * Identifies the user by username.
     */
    @FormUrlEncoded
    @POST("getConsumptionBonus")
    Observable<ConsumptionBonus> getConsumptionBonus(@Field("username") String username);

    /**
     * status filters the list and page pages it, both as text.
     */
    @FormUrlEncoded
    @POST("getCouponList")
    Observable<Coupon> getCouponList(
            @Field("member_id") String memberId,
            @Field("status") String status,
            @Field("page") String page);

    /**
     * Reads into V99WithdrawalInfo, the same bean as getStoreRemoneyInfo.
     */
    @FormUrlEncoded
    @POST("getDealRemoneyInfo")
    Observable<V99WithdrawalInfo> getDealRemoneyInfo(@Field("username") String username);

    /**
     * Paged; same bean as getStoreRemoneyRecord.
     */
    @FormUrlEncoded
    @POST("getDealRemoneyRecord")
    Observable<V99WithdrawalRecord> getDealRemoneyRecord(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * status filters and page pages, both as text.
     */
    @FormUrlEncoded
    @POST("getDiffApplyRecordList")
    Observable<DiffApplyRecord> getDiffApplyRecordList(
            @Field("member_id") String memberId,
            @Field("status") String status,
            @Field("page") String page);

    /**
     * username and mid are sent; the answer fills AuthorizationList.
     */
    @FormUrlEncoded
    @POST("getDisableAccount")
    Observable<AuthorizationList> getDisableAccount(
            @Field("username") String username,
            @Field("mid") String mid);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getDistributionCart")
    Observable<DistributionCart> getDistributionCart(@Field("member_id") String memberId);

    /**
     * Reads into CartNum.
     */
    @FormUrlEncoded
    @POST("getDistributionCartNum")
    Observable<CartNum> getDistributionCartNum(@Field("member_id") String memberId);

    /**
     * A null brand_id, search or nav_id is left out of the form; page is always the last field.
     */
    @FormUrlEncoded
    @POST("getDistributionGoods")
    Observable<DistributionGoods> getDistributionGoods(
            @Field("member_id") String memberId,
            @Field("brand_id") String brandId,
            @Field("search") String search,
            @Field("nav_id") String navId,
            @Field("page") String page);

    /**
     * mode and distribution_type go with cart_id; createDistributionOrder sends mode and
     * distribution_type again, without cart_id.
     */
    @FormUrlEncoded
    @POST("getDistributionOrderInfo")
    Observable<DistributionOrderInfo> getDistributionOrderInfo(
            @Field("member_id") String memberId,
            @Field("mode") String mode,
            @Field("cart_id") String cartId,
            @Field("distribution_type") String distributionType);

    /**
     * Same fields and bean as getDisableAccount on its own path.
     */
    @FormUrlEncoded
    @POST("getEnableAccount")
    Observable<AuthorizationList> getEnableAccount(
            @Field("username") String username,
            @Field("mid") String mid);

    /**
     * Keyed by union_num.
     */
    @FormUrlEncoded
    @POST("getEvaluateGoods")
    Observable<Evaluate> getEvaluateGoods(@Field("union_num") String unionNum);

    /**
     * One member_id field; no page is sent.
     */
    @FormUrlEncoded
    @POST("getExchangeRecord")
    Observable<ExchangeRecord> getExchangeRecord(@Field("member_id") String memberId);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getExclusiveCustomerService")
    Observable<ExclusiveCustomerService> getExclusiveCustomerService(
            @Field("member_id") String memberId);

    /**
     * One member_id field; no page is sent.
     */
    @FormUrlEncoded
    @POST("getExpenditureRecord")
    Observable<ExpenditureRecord> getExpenditureRecord(@Field("member_id") String memberId);

    /**
     * One member_id field; no page is sent.
     */
    @FormUrlEncoded
    @POST("getFeedbackList")
    Observable<FeedBackList> getFeedbackList(@Field("member_id") String memberId);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getFinanceCenter")
    Observable<FinanceCenter> getFinanceCenter(@Field("member_id") String memberId);

    /**
     * tab is sent between goods_id and page.
     */
    @FormUrlEncoded
    @POST("getGoodsComments")
    Observable<Comment> getGoodsComments(
            @Field("goods_id") String goodsId,
            @Field("tab") String tab,
            @Field("page") String page);

    /**
     * member_id goes along with goods_id, so the answer may depend on the member; a null member_id
     * is left out.
     */
    @FormUrlEncoded
    @POST("getGoodsDetails")
    Observable<GoodsDetails> getGoodsDetails(
            @Field("goods_id") String goodsId,
            @Field("member_id") String memberId);

    /**
     * username and pid are sent.
     */
    @FormUrlEncoded
    @POST("getGrantInfo")
    Observable<V99GrantInfo> getGrantInfo(
            @Field("username") String username,
            @Field("pid") String pid);

    /**
     * One field named param, as in several lookup calls here.
     */
    @FormUrlEncoded
    @POST("getHelpList")
    Observable<Help> getHelpList(@Field("param") String param);

    /**
     * One member_id field; the answer fills HomeBean.
     */
    @FormUrlEncoded
    @POST("getHomeData")
    Observable<HomeBean> getHomeData(@Field("member_id") String memberId);

    /**
     * Same bean as exchangeIntegral.
     */
    @FormUrlEncoded
    @POST("getIntegral")
    Observable<Integral> getIntegral(@Field("member_id") String memberId);

    /**
     * One member_id field; no page is sent.
     */
    @FormUrlEncoded
    @POST("getIntegralIncomeRecord")
    Observable<IntegralIncomeRecord> getIntegralIncomeRecord(@Field("member_id") String memberId);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getLedgerRecords")
    Observable<LedgerRecord> getLedgerRecords(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Keyed by union_num, the same field getOrderLogistics sends, and read into the same Logistics
     * bean.
     */
    @FormUrlEncoded
    @POST("getLogistics")
    Observable<Logistics> getLogistics(@Field("union_num") String unionNum);

    /**
     * One member_id field; the answer fills ZeroMainOrderInfo.
     */
    @FormUrlEncoded
    @POST("getMainOrders")
    Observable<ZeroMainOrderInfo> getMainOrders(@Field("member_id") String memberId);

    /**
     * One member_id field; the answer fills MarginCart.
     */
    @FormUrlEncoded
    @POST("getMarginCart")
    Observable<MarginCart> getMarginCart(@Field("member_id") String memberId);

    /**
     * Reads into MarginCart, the same bean getMarginCart returns, while getDistributionCartNum
     * reads into CartNum.
     */
    @FormUrlEncoded
    @POST("getMarginCartNum")
    Observable<MarginCart> getMarginCartNum(@Field("member_id") String memberId);

    /**
     * Same field layout as getDistributionGoods; a null filter is left out.
     */
    @FormUrlEncoded
    @POST("getMarginGoods")
    Observable<MarginGoods> getMarginGoods(
            @Field("member_id") String memberId,
            @Field("brand_id") String brandId,
            @Field("search") String search,
            @Field("nav_id") String navId,
            @Field("page") String page);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getMarginMoneyRecord")
    Observable<MarginMoneyRecord> getMarginMoneyRecord(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * cart_id and delivery_type, as in getOrderInfo.
     */
    @FormUrlEncoded
    @POST("getMarginSubmitOrderInfo")
    Observable<MarginSubmitOrderInfo> getMarginSubmitOrderInfo(
            @Field("member_id") String memberId,
            @Field("cart_id") String cartId,
            @Field("delivery_type") String deliveryType);

    /**
     * Turns a username into the member id bean; the only call here that maps between the two user
     * keys.
     */
    @FormUrlEncoded
    @POST("getMemberId")
    Observable<MemberId> getMemberId(@Field("username") String username);

    /**
     * Identifies the user by username; the answer fills V99MemberInfo.
     */
    @FormUrlEncoded
    @POST("getMemberInfo")
    Observable<V99MemberInfo> getMemberInfo(@Field("username") String username);

    /**
     * Keyed by notice_id.
     */
    @FormUrlEncoded
    @POST("getNoticeDetails")
    Observable<NoticeDetails> getNoticeDetails(@Field("notice_id") String noticeId);

    /**
     * type chooses which notices come back.
     */
    @FormUrlEncoded
    @POST("getNoticeList")
    Observable<NoticeList> getNoticeList(@Field("type") String type);

    /**
     * One field named param.
     */
    @FormUrlEncoded
    @POST("getOrder1")
    Observable<Order1> getOrder1(@Field("param") String param);

    /**
     * Keyed by union_num.
     */
    @FormUrlEncoded
    @POST("getOrderDetails")
    Observable<OrderDetails> getOrderDetails(@Field("union_num") String unionNum);

    /**
     * cart_id and delivery_type are sent as given; the answer fills SubmitOrder.
     */
    @FormUrlEncoded
    @POST("getOrderInfo")
    Observable<SubmitOrder> getOrderInfo(
            @Field("member_id") String memberId,
            @Field("cart_id") String cartId,
            @Field("delivery_type") String deliveryType);

    /**
     * check_distribution sits between status and page, and all four are text.
     */
    @FormUrlEncoded
    @POST("getOrderList")
    Observable<OrderList> getOrderList(
            @Field("member_id") String memberId,
            @Field("status") String status,
            @Field("check_distribution") String checkDistribution,
            @Field("page") String page);

    /**
     * Same field and bean as getLogistics on its own path.
     */
    @FormUrlEncoded
    @POST("getOrderLogistics")
    Observable<Logistics> getOrderLogistics(@Field("union_num") String unionNum);

    /**
     * username, pid, status and page are sent in that order.
     */
    @FormUrlEncoded
    @POST("getOrderManagement")
    Observable<V99OrderManagement> getOrderManagement(
            @Field("username") String username,
            @Field("pid") String pid,
            @Field("status") String status,
            @Field("page") String page);

    /**
     * Keyed by union_num.
     */
    @FormUrlEncoded
    @POST("getOrderPayInfo")
    Observable<OrderPayInfo> getOrderPayInfo(@Field("union_num") String unionNum);

    /**
     * Keyed by member_order, the same field getSapplyInfo sends.
     */
    @FormUrlEncoded
    @POST("getPaySuccessInfo")
    Observable<v99PaySuccessInfoRU> getPaySuccessInfo(@Field("member_order") String memberOrder);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getPhone")
    Observable<Phone> getPhone(@Field("member_id") String memberId);

    /**
     * Identifies the user by username.
     */
    @FormUrlEncoded
    @POST("getPopularHero")
    Observable<PopularHero> getPopularHero(@Field("username") String username);

    /**
     * username and pid are sent.
     */
    @FormUrlEncoded
    @POST("getProductDetails")
    Observable<v99ProductDetails> getProductDetails(
            @Field("username") String username,
            @Field("pid") String pid);

    /**
     * parent_id selects the level below it; getSoncity takes the same field.
     */
    @FormUrlEncoded
    @POST("getProvinces")
    Observable<Provinces> getProvinces(@Field("parent_id") String parentId);

    /**
     * Reads into QQPhone, the same bean getServiceContact returns.
     */
    @FormUrlEncoded
    @POST("getQQPhone")
    Observable<QQPhone> getQQPhone(@Field("param") String param);

    /**
     * product_id here, where most V99 calls send pid.
     */
    @FormUrlEncoded
    @POST("getReceiveInfo")
    Observable<v99ReceiveInfo> getReceiveInfo(
            @Field("username") String username,
            @Field("product_id") String productId);

    /**
     * Paged, with the user named by username.
     */
    @FormUrlEncoded
    @POST("getReceiveList")
    Observable<V99ReceiveList> getReceiveList(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * order_num is sent before username.
     */
    @FormUrlEncoded
    @POST("getReceivePaySuccessInfo")
    Observable<v99ReceivePaySuccessInfo> getReceivePaySuccessInfo(
            @Field("order_num") String orderNum,
            @Field("username") String username);

    /**
     * One member_id field; no page is sent.
     */
    @FormUrlEncoded
    @POST("getRechargeRecord")
    Observable<RechargeRecord> getRechargeRecord(@Field("member_id") String memberId);

    /**
     * Reads into V99AuthorizedRegisteList; the path is getRecommendedList, and getRecommendList
     * below is a separate path and bean.
     */
    @FormUrlEncoded
    @POST("getRecommendedList")
    Observable<V99AuthorizedRegisteList> getRecommendedList(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * Reads into Recommend on its own path; the fields match getRecommendedList.
     */
    @FormUrlEncoded
    @POST("getRecommendList")
    Observable<Recommend> getRecommendList(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * order_id comes first, then username and page.
     */
    @FormUrlEncoded
    @POST("getRecommendOrders")
    Observable<RecommendOrder> getRecommendOrders(
            @Field("order_id") String orderId,
            @Field("username") String username,
            @Field("page") String page);

    /**
     * Same fields and bean as getAuthorizedRegisterRelationList on its own path.
     */
    @FormUrlEncoded
    @POST("getRecommendRelationList")
    Observable<V99AuthorizedRegisteRelationList> getRecommendRelationList(
            @Field("username") String username,
            @Field("pid") String pid,
            @Field("page") String page);

    /**
     * Identifies the user by username and reads into CodeBean.
     */
    @FormUrlEncoded
    @POST("getRegisterCode")
    Observable<CodeBean> getRegisterCode(@Field("username") String username);

    /**
     * status filters and page pages, both as text.
     */
    @FormUrlEncoded
    @POST("getReturnRepairList")
    Observable<ReturnRepair> getReturnRepairList(
            @Field("member_id") String memberId,
            @Field("status") String status,
            @Field("page") String page);

    /**
     * One field named param.
     */
    @FormUrlEncoded
    @POST("getSalesChampion")
    Observable<SalesChampion> getSalesChampion(@Field("param") String param);

    /**
     * Keyed by member_order.
     */
    @FormUrlEncoded
    @POST("getSapplyInfo")
    Observable<v99Sapply> getSapplyInfo(@Field("member_order") String memberOrder);

    /**
     * Same param field and QQPhone bean as getQQPhone on its own path.
     */
    @FormUrlEncoded
    @POST("getServiceContact")
    Observable<QQPhone> getServiceContact(@Field("param") String param);

    /**
     * Path spelled getSetUpInfo with a capital U.
     */
    @FormUrlEncoded
    @POST("getSetUpInfo")
    Observable<SetUpBean> getSetUpInfo(@Field("member_id") String memberId);

    /**
     * Same field and bean as getSetUpInfo, but the path differs in letter case and is sent as its
     * own request.
     */
    @FormUrlEncoded
    @POST("getSetupInfo")
    Observable<SetUpBean> getSetupInfo(@Field("member_id") String memberId);

    /**
     * The one-argument form reads into ShareBean.
     */
    @FormUrlEncoded
    @POST("getShareInfo")
    Observable<ShareBean> getShareInfo(@Field("member_id") String memberId);

    /**
     * The three-argument form reads into Share and sends type first; Java picks between the two by
     * argument count.
     */
    @FormUrlEncoded
    @POST("getShareInfo")
    Observable<Share> getShareInfo(
            @Field("type") String type,
            @Field("member_id") String memberId,
            @Field("goods_id") String goodsId);

    /**
     * Paged; same ShareOutIn bean as getShareOutList.
     */
    @FormUrlEncoded
    @POST("getShareInList")
    Observable<ShareOutIn> getShareInList(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getShareNum")
    Observable<ShareNum> getShareNum(@Field("member_id") String memberId);

    /**
     * Paged; same ShareOutIn bean as getShareInList.
     */
    @FormUrlEncoded
    @POST("getShareOutList")
    Observable<ShareOutIn> getShareOutList(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getShareRecord")
    Observable<ShareRecord> getShareRecord(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * One member_id field; the answer fills Url.
     */
    @FormUrlEncoded
    @POST("getShareUrl")
    Observable<Url> getShareUrl(@Field("member_id") String memberId);

    /**
     * parent_id selects the level below it, as in getProvinces.
     */
    @FormUrlEncoded
    @POST("getSoncity")
    Observable<Soncity> getSoncity(@Field("parent_id") String parentId);

    /**
     * Same bean as getDealRemoneyInfo.
     */
    @FormUrlEncoded
    @POST("getStoreRemoneyInfo")
    Observable<V99WithdrawalInfo> getStoreRemoneyInfo(@Field("username") String username);

    /**
     * Paged; same bean as getDealRemoneyRecord.
     */
    @FormUrlEncoded
    @POST("getStoreRemoneyRecord")
    Observable<V99WithdrawalRecord> getStoreRemoneyRecord(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getUntyingWxInfo")
    Observable<UntyingWxInfo> getUntyingWxInfo(@Field("member_id") String memberId);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getUntyingWxRecords")
    Observable<UntyingWxList> getUntyingWxRecords(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Same param field and UpdataInfo bean as checkVersion.
     */
    @FormUrlEncoded
    @POST("getUpdataInfo")
    Observable<UpdataInfo> getUpdataInfo(@Field("param") String param);

    /**
     * name is sent with member_id; upgradeAuthorization sends the same pair.
     */
    @FormUrlEncoded
    @POST("getUpgradeInfo")
    Observable<UpgradeInfo> getUpgradeInfo(
            @Field("member_id") String memberId,
            @Field("name") String name);

    /**
     * status and page are both text.
     */
    @FormUrlEncoded
    @POST("getUserIncomeRecord")
    Observable<V99UserIncomeRecord> getUserIncomeRecord(
            @Field("username") String username,
            @Field("status") String status,
            @Field("page") String page);

    /**
     * Reads into Login, the same bean login returns.
     */
    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<Login> getUserInfo(@Field("member_id") String memberId);

    /**
     * username and page are sent.
     */
    @FormUrlEncoded
    @POST("getV99Home")
    Observable<v99Home> getV99Home(@Field("username") String username, @Field("page") String page);

    /**
     * Paged, with the user named by username.
     */
    @FormUrlEncoded
    @POST("getV99Journal")
    Observable<V99Journal> getV99Journal(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * Reads into V99MInfo, not the V99MemberInfo of getMemberInfo.
     */
    @FormUrlEncoded
    @POST("getV99MemberInfo")
    Observable<V99MInfo> getV99MemberInfo(@Field("username") String username);

    /**
     * Capitalized path sent as written; same V99Money bean as GetV99StoreMoney.
     */
    @FormUrlEncoded
    @POST("GetV99Money")
    Observable<V99Money> GetV99Money(@Field("username") String username);

    /**
     * Keyed by order_num.
     */
    @FormUrlEncoded
    @POST("getV99OrderDetails")
    Observable<V99OrderDetails> getV99OrderDetails(@Field("order_num") String orderNum);

    /**
     * Capitalized path sent as written; paged by username.
     */
    @FormUrlEncoded
    @POST("GetV99ShopIncomeLog")
    Observable<V99ShopIncomeRecord> GetV99ShopIncomeLog(
            @Field("username") String username,
            @Field("page") String page);

    /**
     * Capitalized path sent as written; same bean as GetV99Money.
     */
    @FormUrlEncoded
    @POST("GetV99StoreMoney")
    Observable<V99Money> GetV99StoreMoney(@Field("username") String username);

    /**
     * Capitalized path; username and pid are sent.
     */
    @FormUrlEncoded
    @POST("GetV99UpgradeInfo")
    Observable<V99UpgradeInfo> GetV99UpgradeInfo(
            @Field("username") String username,
            @Field("pid") String pid);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getValidOrders")
    Observable<ValidOrder> getValidOrders(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Same member_id and phone pair as sendPhoneCode on its own path.
     */
    @FormUrlEncoded
    @POST("getVerifyCode")
    Observable<CodeBean> getVerifyCode(
            @Field("member_id") String memberId,
            @Field("phone") String phone);

    /**
     * One member_id field.
     */
    @FormUrlEncoded
    @POST("getVipInfo")
    Observable<VipInfo> getVipInfo(@Field("member_id") String memberId);

    /**
     * Only page is sent; no user key.
     */
    @FormUrlEncoded
    @POST("getWangYiGoods")
    Observable<WangYi> getWangYiGoods(@Field("page") String page);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getWxApplyRecords")
    Observable<WxRecord> getWxApplyRecords(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * Same order_num, coupon_no and type layout as getAliPayInfo.
     */
    @FormUrlEncoded
    @POST("getWxPayInfo")
    Observable<WxPayInfo> getWxPayInfo(
            @Field("order_num") String orderNum,
            @Field("coupon_no") String couponNo,
            @Field("type") String type);

    /**
     * pid and page are sent.
     */
    @FormUrlEncoded
    @POST("getYuegouActivity")
    Observable<YuegouActivity> getYuegouActivity(
            @Field("pid") String pid,
            @Field("page") String page);

    /**
     * Keyed by goods_id alone.
     */
    @FormUrlEncoded
    @POST("getZeroGoodDetails")
    Observable<ZeroGoodDetails> getZeroGoodDetails(@Field("goods_id") String goodsId);

    /**
     * Paged by the page field as the caller supplies it.
     */
    @FormUrlEncoded
    @POST("getZeroOrders")
    Observable<ZeroOrder> getZeroOrders(
            @Field("member_id") String memberId,
            @Field("page") String page);

    /**
     * buy_num is the count as text; submitZeroOrder sends the same three fields first.
     */
    @FormUrlEncoded
    @POST("getZeroSubmitOrder")
    Observable<ZeroSubmitOrder> getZeroSubmitOrder(
            @Field("member_id") String memberId,
            @Field("goods_id") String goodsId,
            @Field("buy_num") String buyNum);

    /**
     * username and password go in the form body as passed; the answer fills Login.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<Login> login(@Field("username") String username, @Field("password") String password);

    /**
     * The image goes as base64 text in the form, which grows data by about a third: a 300 KB image
     * becomes about 400 KB of text before form encoding.
     */
    @FormUrlEncoded
    @POST("modifyHead")
    Observable<ModifyHead> modifyHead(
            @Field("member_id") String memberId,
            @Field("base64") String base64);

    /**
     * Identifies the user by username; updateName sends member_id and content instead.
     */
    @FormUrlEncoded
    @POST("modifyName")
    Observable<BaseEntity> modifyName(
            @Field("username") String username,
            @Field("name") String name);

    /**
     * Both new-password fields are sent as passed, with no check between them here.
     */
    @FormUrlEncoded
    @POST("modifyPassword")
    Observable<BaseEntity> modifyPassword(
            @Field("member_id") String memberId,
            @Field("old_password") String oldPassword,
            @Field("password") String password,
            @Field("confirm_password") String confirmPassword);

    /**
     * Same pay_num field as checkPayStatus on its own path.
     */
    @FormUrlEncoded
    @POST("queryPayStatus")
    Observable<BaseEntity> queryPayStatus(@Field("pay_num") String payNum);

    /**
     * code is the value the user typed.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<BaseEntity> register(
            @Field("username") String username,
            @Field("nickname") String nickname,
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("password") String password);

    /**
     * Same union_num field as confirmReceipt on its own path.
     */
    @FormUrlEncoded
    @POST("requestConfirmReceipt")
    Observable<BaseEntity> requestConfirmReceipt(@Field("union_num") String unionNum);

    /**
     * Keyed by union_num alone.
     */
    @FormUrlEncoded
    @POST("requestDeleteOrder")
    Observable<BaseEntity> requestDeleteOrder(@Field("union_num") String unionNum);

    /**
     * Reads into ClassifyGoods2; a null search is left out of the form.
     */
    @FormUrlEncoded
    @POST("searchClassifyGoods")
    Observable<ClassifyGoods2> searchClassifyGoods(
            @Field("category_id") String categoryId,
            @Field("nav_id") String navId,
            @Field("search") String search,
            @Field("page") String page);

    /**
     * Reads into ClassifyGoods.
     */
    @FormUrlEncoded
    @POST("searchGoods")
    Observable<ClassifyGoods> searchGoods(
            @Field("search") String search,
            @Field("page") String page);

    /**
     * Reads into CodeBean.
     */
    @FormUrlEncoded
    @POST("sendEmailCode")
    Observable<CodeBean> sendEmailCode(
            @Field("member_id") String memberId,
            @Field("email") String email);

    /**
     * Reads into CodeBean.
     */
    @FormUrlEncoded
    @POST("sendPhoneCode")
    Observable<CodeBean> sendPhoneCode(
            @Field("member_id") String memberId,
            @Field("phone") String phone);

    /**
     * member_id then idx, as in deleteUserAddress.
     */
    @FormUrlEncoded
    @POST("setDefaultUserAddress")
    Observable<BaseEntity> setDefaultUserAddress(
            @Field("member_id") String memberId,
            @Field("idx") String idx);

    /**
     * password is sent once, with no confirm field.
     */
    @FormUrlEncoded
    @POST("setPassword")
    Observable<BaseEntity> setPassword(
            @Field("member_id") String memberId,
            @Field("password") String password);

    /**
     * password is sent once, with no confirm field.
     */
    @FormUrlEncoded
    @POST("setPayPassword")
    Observable<BaseEntity> setPayPassword(
            @Field("member_id") String memberId,
            @Field("password") String password);

    /**
     * Capitalized path sent as written; price is the amount as text.
     */
    @FormUrlEncoded
    @POST("StoreRemoney")
    Observable<BaseEntity> StoreRemoney(
            @Field("username") String username,
            @Field("price") String price);

    /**
     * json is a JSON text the caller builds, sent as one form field and percent-encoded like any
     * other value.
     */
    @FormUrlEncoded
    @POST("submitEvaluate")
    Observable<BaseEntity> submitEvaluate(
            @Field("union_num") String unionNum,
            @Field("json") String json);

    /**
     * type, title and content are free text, percent-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("submitFeedback")
    Observable<BaseEntity> submitFeedback(
            @Field("member_id") String memberId,
            @Field("type") String type,
            @Field("title") String title,
            @Field("content") String content);

    /**
     * idx is sent last, after the two logistics fields.
     */
    @FormUrlEncoded
    @POST("submitReturnLogistics")
    Observable<BaseEntity> submitReturnLogistics(
            @Field("logistics_num") String logisticsNum,
            @Field("logistics_name") String logisticsName,
            @Field("idx") String idx);

    /**
     * The first three fields repeat getZeroSubmitOrder's; resubscribing submits again.
     */
    @FormUrlEncoded
    @POST("submitZeroOrder")
    Observable<ZeroOrderNo> submitZeroOrder(
            @Field("member_id") String memberId,
            @Field("goods_id") String goodsId,
            @Field("buy_num") String buyNum,
            @Field("type") String type,
            @Field("remarks") String remarks,
            @Field("pay_flag") String payFlag);

    /**
     * share_num is the amount as text; a null remarks is left out of the form.
     */
    @FormUrlEncoded
    @POST("transferShare")
    Observable<BaseEntity> transferShare(
            @Field("member_id") String memberId,
            @Field("share_num") String shareNum,
            @Field("target_account") String targetAccount,
            @Field("safe_phone") String safePhone,
            @Field("remarks") String remarks);

    /**
     * Capitalized path sent as written; keyed by idx alone.
     */
    @FormUrlEncoded
    @POST("UnblockV99")
    Observable<BaseEntity> UnblockV99(@Field("idx") String idx);

    /**
     * Keyed by idx with no member_id; the lower region levels use country_id and town_id.
     */
    @FormUrlEncoded
    @POST("updateAddress")
    Observable<BaseEntity> updateAddress(
            @Field("idx") String idx,
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("province_id") String provinceId,
            @Field("city_id") String cityId,
            @Field("country_id") String countryId,
            @Field("town_id") String townId);

    /**
     * member_id and content; updateNickname sends the same pair on its own path.
     */
    @FormUrlEncoded
    @POST("updateName")
    Observable<BaseEntity> updateName(
            @Field("member_id") String memberId,
            @Field("content") String content);

    /**
     * member_id and content, the same pair as updateName.
     */
    @FormUrlEncoded
    @POST("updateNickname")
    Observable<BaseEntity> updateNickname(
            @Field("member_id") String memberId,
            @Field("content") String content);

    /**
     * Same member_id and name pair as getUpgradeInfo.
     */
    @FormUrlEncoded
    @POST("upgradeAuthorization")
    Observable<BaseEntity> upgradeAuthorization(
            @Field("member_id") String memberId,
            @Field("name") String name);

    /**
     * Capitalized path; no user key is sent, only consignee, phone and pid.
     */
    @FormUrlEncoded
    @POST("UpgradeV99Project")
    Observable<v99UpgradeProject> UpgradeV99Project(
            @Field("consignee") String consignee,
            @Field("phone") String phone,
            @Field("pid") String pid);

    /**
     * image is sent as text in the form, and the answer reads into ModifyHead, as modifyHead's
     * does.
     */
    @FormUrlEncoded
    @POST("uploadWxQrCode")
    Observable<ModifyHead> uploadWxQrCode(
            @Field("username") String username,
            @Field("image") String image);

    /**
     * Only the answer is sent, with member_id.
     */
    @FormUrlEncoded
    @POST("verifyProblemAnswer")
    Observable<BaseEntity> verifyProblemAnswer(
            @Field("member_id") String memberId,
            @Field("answer") String answer);

    /**
     * price and code are sent as text, as in the other two withdraw calls.
     */
    @FormUrlEncoded
    @POST("withdrawDifferenceToBalance")
    Observable<BaseEntity> withdrawDifferenceToBalance(
            @Field("member_id") String memberId,
            @Field("price") String price,
            @Field("code") String code);

    /**
     * Same member_id, price and code fields as withdrawDifferenceToBalance on its own path.
     */
    @FormUrlEncoded
    @POST("withdrawDifferenceToWx")
    Observable<BaseEntity> withdrawDifferenceToWx(
            @Field("member_id") String memberId,
            @Field("price") String price,
            @Field("code") String code);

    /**
     * Adds card_name, card_no and name ahead of price and code.
     */
    @FormUrlEncoded
    @POST("withdrawDifferenceToCard")
    Observable<BaseEntity> withdrawDifferenceToCard(
            @Field("member_id") String memberId,
            @Field("card_name") String cardName,
            @Field("card_no") String cardNo,
            @Field("name") String name,
            @Field("price") String price,
            @Field("code") String code);

    /**
     * Same union_num, password and pay_type layout as aliPay, read into WxPayInfo; resubscribing
     * repeats the request.
     */
    @FormUrlEncoded
    @POST("wxPay")
    Observable<WxPayInfo> wxPay(
            @Field("union_num") String unionNum,
            @Field("password") String password,
            @Field("pay_type") String payType);
}
