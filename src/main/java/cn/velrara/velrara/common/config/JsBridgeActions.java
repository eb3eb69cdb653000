/*
 * Holds string constants that name actions, so code that compares action names can use these
 * fields instead of repeating the literals.
 */
package cn.velrara.velrara.common.config;

public class JsBridgeActions {
	public static final String jsBridge = "jsbridge";
	public static final String exitModule = "exitModule";
	public static final String clearHistory = "clearHistory";
	public static final String goBack = "goBack";
	public static final String reload = "reload";
	/**
	 * The field names and values don't always match in form: this and several later values use
	 * snake_case, while the names stay camelCase.
	 */
	public static final String openLinkInNewWindow = "open_link_in_new_window";
	public static final String openLinkAtStackRoot = "open_link_at_stack_root";
	public static final String goHome = "goHome";
	public static final String choosePic = "choosePic";
	public static final String scanEcard = "scan_ecard";
	public static final String callJsBack = "callJsBack";
	public static final String xiaonengService = "xiaonengService";
	public static final String addShareItem = "add_share_item";
	public static final String addFreshShareItem = "add_fresh_share_item";
	public static final String configRightTxt = "configRightTxt";
}
