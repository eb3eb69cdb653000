/*
 * Stores per-user session data in one private SharedPreferences file and exposes each item as a
 * static getter and setter. The data covers the login token, account details, many authorization
 * flags, credit amounts, gesture settings and display markers. Every accessor reopens the file
 * through getPrefs(), which needs App.instance to be set before the first call. Login state is
 * just "token is non-empty", and many flag getters AND their stored value with isLoggedIn(). After
 * setToken("") those getters read false while the stored flags stay on disk. Writes use apply(),
 * so the in-memory value changes at once and reaches disk later.
 */
package cn.velrara.velrara.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.velrara.velrara.common.base.App;
import cn.velrara.velrara.hybrid.H5Initializer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UserPrefs {
	private static final String totalAmount = "totalAmount";
	private static final String balanceAmount = "balanceAmount";
	private static final String freezeAmount = "freezeAmount";
	/**
	 * getPrefs() opens the file by this name. Renaming it would leave every value saved under the
	 * old name unreadable.
	 */
	private static final String prefsFileName = "UserConfig-v1";// 用户相关的数据都放在这个文件里面
	private static final String token = "token";
	private static final String deviceToken = "deviceToken";
	private static final String userId = "userId";
	private static final String ucenterVersion = "ucenterVersion";
	private static final String lastAccount = "lastAccount";
	private static final String userAccount = "user_account";
	private static final String cellphone = "cellphone";
	private static final String userName = "userName";
	private static final String privilege = "privilege";
	private static final String creditBalance = "credit_balance";
	private static final String gestureUuid = "gestureUuid";
	private static final String gestureOn = "gestureOn";
	private static final String haveShowedScore = "haveShowedScore";
	private static final String cgAuthentication = "CgAuthentication";
	private static final String isCgAuthentication = "isCgAuthentication";
	private static final String isHomeCoverShowed = "isHomeCoverShowed";
	private static final String isRepaymentCoverShowed = "isRepaymentCoverShowed";
	private static final String loginCounts = "Login_Counts";
	private static final String isSesameCredit = "isSesameCredit";
	private static final String isSpendingCredit = "isSpendingCredit";
	/**
	 * This boolean key is separate from gestureOn. gestureOn holds a string set read by
	 * isGestureOn(String), while this key backs isGestureOpen().
	 */
	private static final String gestureOpen = "setIsGestureOpen";
	private static final String isAllAuth = "isAllAuth";
	private static final String isRealNameAuthenticate = "isRealNameAuthenticate";
	private static final String isTbZfbAuthenticate = "isTbZfbAuthenticate";
	private static final String isGrxxAuth = "isGrxxAuth";
	private static final String isLxrAuth = "isLxrAuth";
	private static final String isProvidentAuthenticate = "isProvidentAuthenticate";
	private static final String isTaobaoAuthenticate = "isTaobaoAuthenticate";
	private static final String isJingdongAuthenticate = "isJingdongAuthenticate";
	private static final String isCentralBankAuthenticated = "isCentralBankAuthenticated";
	private static final String isZhimaCreditAuthenticate = "isZhimaCreditAuthenticate";
	private static final String isOperatorAuthenticate = "isOperatorAuthenticate";
	private static final String isContactsAuthenticate = "isContactsAuthenticate";
	private static final String lastUploadContactsTime = "lastUploadContactsTime";
	private static final String isFaceAuthenticate = "isFaceAuthenticate";
	private static final String isPersonalAuthenticate = "isPersonalAuthenticate";
	private static final String cornerMarkContent = "cornerMarkContent";
	private static final String subProductId = "subProductId";
	private static final String xnNewMsg = "xnNewMsg";
	private static final String xnReadStatus = "XnReadStatus";
	private static final String isWeixinAuthenticated = "isWeixinAuthenticated";
	private static final String isCredit = "isCredit";
	private static final String hasRecord = "hasRecord";
	private static final String hasBindBankCard = "hasBindBankCard";
	private static final String needActivateWithdraw = "needActivateWithdraw";
	private static final String isPersonalInfoRequired = "isPersonalInfoRequired";
	private static final String isContactRequired = "isContactRequired";


    /**
     * Unlike the private keys above, these are public. The only methods here that take a key
     * argument are saveTodayDate and isTodaySaved.
     */
    public static final String todayShowedInvalidDialog = "todayShowedInvalidDialog";
    public static final String todayShowedAdvertisement = "todayShowedAdvertisement";

	/**
	 * Android returns the same cached SharedPreferences instance for the same file name, so
	 * calling this on every access doesn't create new stores. It throws if App.instance is still
	 * null.
	 */
	private static SharedPreferences getPrefs() {
		return App.instance.getSharedPreferences(prefsFileName,
				Context.MODE_PRIVATE);
	}

	/**
	 * getToken() returns "" when no token is stored, so a missing key and an empty value both
	 * count as logged out.
	 */
	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(getToken());
	}

	public static boolean isLoggedOut() {
		return !isLoggedIn();
	}

	public static String getDeviceToken() {
		return getPrefs().getString(deviceToken, "");
	}

	/**
	 * A null or empty argument removes the key rather than storing "", and getDeviceToken() then
	 * returns its "" default.
	 */
	public static void setDeviceToken(String deviceToken) {
		if (!TextUtils.isEmpty(deviceToken)) {
			getPrefs().edit().putString(UserPrefs.deviceToken, deviceToken)
					.apply();
		} else {
			getPrefs().edit().remove(UserPrefs.deviceToken).apply();
		}
	}

	public static String getUcenterVersion() {
		return getPrefs().getString(ucenterVersion, "");
	}

	/**
	 * An empty or null version leaves any previously stored version in place.
	 * H5Initializer.syncCookies() is still called in both cases. Because apply() updates memory
	 * immediately, anything read through this class during syncCookies already sees the new value.
	 */
	public static void setUcenterVersion(String ucenterVersion) {
		if (!TextUtils.isEmpty(ucenterVersion)) {
			getPrefs().edit()
					.putString(UserPrefs.ucenterVersion, ucenterVersion)
					.apply();
		}
		H5Initializer.syncCookies();
	}

	/**
	 * Each argument is handled on its own: a non-empty value is stored, and an empty or null value
	 * removes that key. So setAccount("a", "") keeps the account but clears the user name.
	 */
	public static void setAccount(String account, String userName) {
		if (!TextUtils.isEmpty(account)) {
			getPrefs().edit().putString(UserPrefs.userAccount, account).apply();
			System.out.println("set account " + account);
		} else {
			getPrefs().edit().remove(userAccount).apply();
			System.out.println("remove account");
		}
		if (!TextUtils.isEmpty(userName)) {
			getPrefs().edit().putString(UserPrefs.userName, userName).apply();
		} else {
			getPrefs().edit().remove(UserPrefs.userName).apply();
		}
	}

	public static void setCellphone(String cellphone) {
		if (!TextUtils.isEmpty(cellphone)) {
			getPrefs().edit().putString(UserPrefs.cellphone, cellphone).apply();
		} else {
			getPrefs().edit().remove(UserPrefs.cellphone).apply();
		}
	}

	public static String getCellphone() {
		return getPrefs().getString(UserPrefs.cellphone, "");
	}

	public static String getUserAccount() {
		return getPrefs().getString(UserPrefs.userAccount, "");
	}
	
	public static String getUserName() {
		return getPrefs().getString(UserPrefs.userName, "");
	}

	public static String getToken() {
		return getPrefs().getString(UserPrefs.token, "");
	}

	/**
	 * Passing an empty token is the logout path. It removes the token and also clears the account
	 * and user name through setAccount("", ""). userId, the amounts and the flags are left stored,
	 * but the getters gated on isLoggedIn() then report false.
	 */
	public static void setToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			getPrefs().edit().putString(UserPrefs.token, token).apply();
		} else {
			getPrefs().edit().remove(UserPrefs.token).apply();
			UserPrefs.setAccount("", "");
		}
	}
	
	public static String getLastAccount() {
		return getPrefs().getString(lastAccount, "");
	}

	/**
	 * setToken("") doesn't touch this key, so the last account survives logout, unlike
	 * user_account.
	 */
	public static void setLastAccount(String account) {
		getPrefs().edit().putString(UserPrefs.lastAccount, account).apply();
	}

	/**
	 * Both conditions must hold. For example, with the flag stored true but the token cleared,
	 * this returns false.
	 */
	public static boolean isRealNameAuthenticated() {
		return isLoggedIn()
				&& getPrefs().getBoolean(isRealNameAuthenticate, false);
	}

	public static boolean isTbZfbAuthenticated() {
		return isLoggedIn()
				&& getPrefs().getBoolean(isTbZfbAuthenticate, false);
	}

	public static void setRealNameAuthenticated(boolean pa) {
		getPrefs().edit().putBoolean(isRealNameAuthenticate, pa).apply();
	}
	
	/**设置淘宝支付宝授信*/
	public static void setTbZfbAuthenticated(boolean pa) {
		getPrefs().edit().putBoolean(isTbZfbAuthenticate, pa).apply();
	}
	
	/** 公积金授信 */
	public static boolean isProvidentAuthenticated() {
		return isLoggedIn()
				&& getPrefs().getBoolean(isProvidentAuthenticate, false);
	}

	/**设置公积金授信*/
	public static void setProvidentAuthenticated(boolean pa) {
		getPrefs().edit().putBoolean(isProvidentAuthenticate, pa).apply();
	}
	
	/**淘宝授信状态*/
	public static boolean isTaobaoAuthenticated() {
		return isLoggedIn() && getPrefs().getBoolean(isTaobaoAuthenticate, false);
	}
	
	/**设置淘宝授信状态*/
	public static void setTaobaoAuthenticated(boolean pa) {
		getPrefs().edit().putBoolean(isTaobaoAuthenticate, pa).apply();
	}
	
	/**京东授信状态*/
	public static boolean isJingdongAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isJingdongAuthenticate, false);
	}
	
	/**设置京东授信状态*/
	public static void setJingdongAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isJingdongAuthenticate, pa).apply();
	}
	
	/**央行授信状态*/
	public static boolean isCentralBankAuthenticated(){
		// Unlike the Taobao and Jingdong getters above, this one isn't gated on isLoggedIn(), so a
		// stored true stays visible after logout.
		return getPrefs().getBoolean(isCentralBankAuthenticated, false);
	}
	
	/**设置央行授信状态*/
	public static void setCentralBankAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isCentralBankAuthenticated, pa).apply();
	}

	/**微信授信状态*/
	public static boolean isWeixinAuthenticated() {
		// This is not gated on login either, so it reports the stored value whatever the token
		// state.
		return getPrefs().getBoolean(isWeixinAuthenticated, false);
	}

	/**设置微信授信状态*/
	public static void setWeixinAuthenticated(boolean pa) {
		getPrefs().edit().putBoolean(isWeixinAuthenticated, pa).apply();
	}
	/**是否有信用额度*/
	public static boolean isCredit() {
		return isLoggedIn() && getPrefs().getBoolean(isCredit, false);
	}
	public static void setCredit(boolean pa) {
		getPrefs().edit().putBoolean(isCredit, pa).apply();
	}
	/**是否有申请记录*/
	public static boolean hasRecord() {
		// This is not gated on login, unlike isCredit() just above.
		return getPrefs().getBoolean(hasRecord, false);
	}
	public static void setHasRecord(boolean pa) {
		getPrefs().edit().putBoolean(hasRecord, pa).apply();
	}
	/*================通讯录授权===============================*/
	/**通讯录授信状态*/
	public static boolean isContactsAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isContactsAuthenticate, false);
	}
	
	/**设置通讯录授信状态*/
	public static void setContactsAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isContactsAuthenticate, pa).apply();
	}
	/*================个人信息授权===============================*/
	/**个人信息授信状态*/
	public static boolean isPersonalAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isPersonalAuthenticate, false);
	}
	
	/**设置个人信息授信状态*/
	public static void setPersonalAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isPersonalAuthenticate, pa).apply();
	}

	/*========通讯录上传=============*/
	/** 判断是否需要更新通讯录，距上次上传超过7天 */
	public static boolean isContactsUploadDue() {
		// When no upload time was ever saved, the default 0 makes the elapsed time span the whole
		// epoch, so the method returns true.
		long lud = getPrefs().getLong(lastUploadContactsTime, 0);
		Date d = new Date();
		long dd = d.getTime();
		// Integer division floors to whole days. Seven days and 23 hours gives 7, which is not >
		// 7, so an upload becomes due only once 8 full days have passed. If the clock moved
		// backwards past the saved time, t is zero or negative and the result is false.
		long t = (dd - lud) / (1000L * 60 * 60 * 24);
		return t > 7;
	}

	/** 更新通讯录上传时间 */
	public static void updateContactsUploadTime() {
		Date d = new Date();
		// This stores wall-clock epoch milliseconds, the same base that isContactsUploadDue
		// subtracts from.
		getPrefs().edit().putLong(lastUploadContactsTime, d.getTime()).apply();
	}

	/*================运营商授权===============================*/
	/**运营商授信状态*/
	public static boolean isOperatorAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isOperatorAuthenticate, false);
	}


	/**设置人脸授权状态*/
	public static void setFaceAuthenticated(boolean faceAuth){
		getPrefs().edit().putBoolean(isFaceAuthenticate, faceAuth).apply();
	}

	/**人脸授权状态*/
	public static boolean isFaceAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isFaceAuthenticate, false);
	}

	/**是否绑定银行卡状态*/
	public static boolean hasBindBankCard(){
		return getPrefs().getBoolean(hasBindBankCard, false);
	}

	/**设置是否绑定银行卡状态*/
	public static void setHasBindBankCard(boolean hasBind){
		getPrefs().edit().putBoolean(hasBindBankCard, hasBind).apply();
	}

	/**提现额度是否待激活*/
	public static boolean needActivateWithdraw(){
		// This reads false whenever logged out, even if the stored flag is true.
		return isLoggedIn() && getPrefs().getBoolean(needActivateWithdraw, false);
	}

	public static void setNeedActivateWithdraw(boolean need){
		getPrefs().edit().putBoolean(needActivateWithdraw, need).apply();
	}

	/**申请额度时是否必须认证个人资料*/
	public static boolean isPersonalInfoRequired(){
		return getPrefs().getBoolean(isPersonalInfoRequired, false);
	}

	public static void setPersonalInfoRequired(boolean required){
		getPrefs().edit().putBoolean(isPersonalInfoRequired, required).apply();
	}

	/**申请额度时是否必须认证联系人*/
	public static boolean isContactRequired(){
		return getPrefs().getBoolean(isContactRequired, false);
	}

	public static void setContactRequired(boolean required){
		getPrefs().edit().putBoolean(isContactRequired, required).apply();
	}
	/**设置运营商授信状态*/
	public static void setOperatorAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isOperatorAuthenticate, pa).apply();
	}

	public static String getPrivilege() {
		return getPrefs().getString(privilege, "");
	}

	public static void setPrivilege(String privilege) {
		getPrefs().edit().putString(UserPrefs.privilege, privilege).apply();
	}

	/** 信用剩余额度 */
	public static float getCreditBalance() {
		// All four amount getters default to 0.0f. So a never-set amount can't be told apart from
		// a real zero.
		return getPrefs().getFloat(creditBalance, 0.0f);
	}

	public static void setCreditBalance(float balance) {
		getPrefs().edit().putFloat(UserPrefs.creditBalance, balance).apply();
	}

	/** 信用总额度 */
	public static float getTotalAmount() {
		return getPrefs().getFloat(UserPrefs.totalAmount, 0.0f);
	}
	
	public static void setTotalAmount(float totalAmoun) {
		getPrefs().edit().putFloat(UserPrefs.totalAmount, totalAmoun).apply();
	}

	/** 可用余额 */
	public static float getBalanceAmount() {
		return getPrefs().getFloat(UserPrefs.balanceAmount, 0.0f);
	}

	public static void setBalanceAmount(float balanceAmoun) {
		getPrefs().edit().putFloat(UserPrefs.balanceAmount, balanceAmoun)
				.apply();
	}

	/** 在还总额 */
	public static float getFreezeAmount() {
		return getPrefs().getFloat(UserPrefs.freezeAmount, 0.0f);
	}

	public static void setFreezeAmount(float freezeAmoun) {
		getPrefs().edit().putFloat(UserPrefs.freezeAmount, freezeAmoun)
				.apply();
	}

	public static String getGestureUuid() {
		return getPrefs().getString(gestureUuid, "");
	}

	public static void setGestureUuid(String gestureUuid) {
		getPrefs().edit().putString(UserPrefs.gestureUuid, gestureUuid).apply();
	}

	/**
	 * @return 是否开启手势
	 */
    @SuppressWarnings("unchecked")
	public static boolean isGestureOn(String val) {
		// The set holds arbitrary strings chosen by callers, and the gesture counts as on only for
		// a value that is present. A never-written key gives null, which reads as off.
		HashSet<String> set = (HashSet<String>) getPrefs().getStringSet(gestureOn, null);
		return set != null && set.contains(val);
	}

	public static void setGestureOn(boolean on, String val) {
		// The existing set is copied before editing, and an empty set is still written back.
		// Removing a value that is absent changes nothing but still rewrites the key.
		Set<String> set = getPrefs().getStringSet(gestureOn, null);
		if (set == null) {
			set = new HashSet<>(5);
		} else {
			// 不能直接修改 getStringSet 返回的集合，否则修改不会被保存
			set = new HashSet<>(set);
		}
		if (on) {
			set.add(val);
		} else {
			set.remove(val);
		}
		getPrefs().edit().putStringSet(gestureOn, set).apply();
	}

	public static void saveTodayDate(String key) {
		// "yyMMdd" gives six digits in the device's default time zone, so a saved value matches
		// only on the same calendar day. The next day the strings differ.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.CHINESE);
		String todayDate = sdf.format(new java.util.Date());
		getPrefs().edit().putString(key, todayDate).apply();
	}

	public static boolean isTodaySaved(String key) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.CHINESE);
		String todayDate = sdf.format(new java.util.Date());
		// A missing key yields "", which never equals the six-digit date, so an unsaved key reads
		// as not saved today.
		String savedDate = getPrefs().getString(key, "");
		return todayDate.equals(savedDate);
	}

	public static boolean hasShowedScore() {
		return getPrefs().getBoolean(haveShowedScore, false);
	}

	/**
	 * Nothing in this class sets the flag back to false, so once marked it stays true.
	 */
	public static void markScoreShown() {
		getPrefs().edit().putBoolean(UserPrefs.haveShowedScore, true).apply();
	}
	
	public static String getCgAuthentication() {
		return getPrefs().getString(cgAuthentication, "");
	}
	
	/**
	 * This flag and the JSON string from getCgAuthentication use different keys
	 * ("isCgAuthentication" vs "CgAuthentication"). Storing the JSON doesn't change this flag.
	 */
	public static boolean isCgAuthenticated() {
		return isLoggedIn() && getPrefs().getBoolean(isCgAuthentication, false);
	}

	public static void setCgAuthentication(String jsonString) {
		getPrefs().edit().putString(UserPrefs.cgAuthentication, jsonString).apply();
	}
	
	public static void setCgAuthenticated(boolean test) {
		getPrefs().edit().putBoolean(isCgAuthentication, test).apply();
	}

	public static boolean isHomeCoverShowed() {
		return getPrefs().getBoolean(isHomeCoverShowed, false);
	}
	
	public static void setHomeCoverShowed(boolean test) {
		getPrefs().edit().putBoolean(UserPrefs.isHomeCoverShowed, test).apply();
	}


	public static boolean isRepaymentCoverShowed() {
		return getPrefs().getBoolean(isRepaymentCoverShowed, false);
	}
	
	public static void setRepaymentCoverShowed(boolean test) {
		getPrefs().edit().putBoolean(UserPrefs.isRepaymentCoverShowed, test).apply();
	}
	
	public static boolean isSesameCredit() {
		return getPrefs().getBoolean(isSesameCredit, false);
	}

	
	public static void setSesameCredit(boolean test) {
		getPrefs().edit().putBoolean(UserPrefs.isSesameCredit, test).apply();
	}
	
	public static boolean isSpendingCredit() {
		return getPrefs().getBoolean(isSpendingCredit, false);
	}

	/**是否有额度 */
	public static void setSpendingCredit(boolean test) {
		getPrefs().edit().putBoolean(UserPrefs.isSpendingCredit, test).apply();
	}
	
	public static String getUserId() {
		return getPrefs().getString(userId, "");
	}
	/**设置UserId */
	public static void setUserId(String uId) {
		getPrefs().edit().putString(UserPrefs.userId, uId).apply();
	}
	
	/**
	 * No increment helper exists. A caller counts by reading this value and writing the new total
	 * back with setLoginCounts.
	 */
	public static int getLoginCounts(){
		return getPrefs().getInt(loginCounts, 0);
	}

	public static void setLoginCounts(int counts) {
		getPrefs().edit().putInt(UserPrefs.loginCounts, counts).apply();
	}
	
	public static boolean isGestureOpen(){
		return getPrefs().getBoolean(gestureOpen, false);
	}
	
	/**是否开启手势 */
	public static void setGestureOpen(boolean b) {
		getPrefs().edit().putBoolean(UserPrefs.gestureOpen, b).apply();
	}
	
	/**是否全部认证过 */
	public static boolean isAllAuth(){
		return getPrefs().getBoolean(isAllAuth, false);
	}
	
	/**设置是否全部认证过 */
	public static void setAllAuth(boolean b) {
		getPrefs().edit().putBoolean(UserPrefs.isAllAuth, b).apply();
	}

	/**角标消息内容是否已保存 */
	public static boolean isCornerMarkContent(String val){
		// This works like isGestureOn: a null set means nothing has been recorded yet, so it
		// returns false.
		HashSet<String> set = (HashSet<String>) getPrefs().getStringSet(cornerMarkContent, null);
		return set != null && set.contains(val);
	}
	
	public static void addCornerMarkContent(String content) {
		Set<String> cornerMarkContents = getPrefs().getStringSet(UserPrefs.cornerMarkContent, null);
		if (cornerMarkContents == null) {
			cornerMarkContents = new HashSet<>(5);
		} else {
			// 不能直接修改 getStringSet 返回的集合，否则修改不会被保存
			cornerMarkContents = new HashSet<>(cornerMarkContents);
		}
		// Set.add already ignores duplicates, so the result is the same with or without this
		// check. This class has no method that removes entries, so the set only grows.
		if (!cornerMarkContents.contains(content)) {
			cornerMarkContents.add(content);
		}
		getPrefs().edit().putStringSet(cornerMarkContent, cornerMarkContents).apply();
	}

	public static String getSubProductId() {
		return getPrefs().getString(subProductId, "");
	}

	public static void setSubProductId(String subProductId) {
		getPrefs().edit().putString(UserPrefs.subProductId, subProductId).apply();
	}
	/**个人信息授信状态*/
	public static boolean isGrxxAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isGrxxAuth, false);
	}
	
	/**设置个人信息授信状态*/
	public static void setGrxxAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isGrxxAuth, pa).apply();
	}
	
	/**联系人信息授信状态*/
	public static boolean isLxrAuthenticated(){
		return isLoggedIn() && getPrefs().getBoolean(isLxrAuth, false);
	}
	/**设置联系人信息授信状态*/
	public static void setLxrAuthenticated(boolean pa){
		getPrefs().edit().putBoolean(isLxrAuth, pa).apply();
	}
	
	/**最新的未读消息*/
	public static String getXnNewMsg(){
		// Until a message is saved, this returns the placeholder text rather than "", so callers
		// can't detect "never set" by checking for emptiness.
		return getPrefs().getString(xnNewMsg, "暂无未读消息");
	}
	
	/**保存最新的未读消息*/
	public static void setXnNewMsg(String content){
		getPrefs().edit().putString(xnNewMsg, content).apply();
	}
	
	/**小能消息读取状态，默认 "1"*/
	public static String getXnReadStatus(){
		// When nothing is stored, this returns "1", the default named in the comment above.
		return getPrefs().getString(xnReadStatus, "1");
	}
	
	/**保存消息是否未读标识*/
	public static void setXnReadStatus(String readState){
		getPrefs().edit().putString(xnReadStatus, readState).apply();
	}
}
