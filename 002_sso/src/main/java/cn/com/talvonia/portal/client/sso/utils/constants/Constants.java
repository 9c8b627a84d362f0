/*
 * Shared string names: configuration keys read through ParamsUtil, cookie names and defaults used
 * by CookieUtil, the session attribute names that SessionUtil writes, and the user-info map keys
 * it reads them from.
 */
package cn.com.talvonia.portal.client.sso.utils.constants;

/**
 * Each value is a fixed string. Changing one changes the cookie, session attribute or
 * configuration key that the filters and utilities use.
 */
public class Constants {

    /** 登录cookie的名字 */
    public static final String TOKEN_COOKIE_NAME = "SWMHPortalToken";

    /** 配置文件中，登录cookie超时时间参数的名字 */
    public static final String TOKEN_TIME_OUT = "TokenTimeOut";

    /** 默认登录cookie超时时间 */
    public static final String DEFAULT_TOKEN_TIME_OUT = "10";

    /** 配置文件中，登录唯一标示标识参数名 */
    public static final String CONFIG_LOGINFLAG = "LoginFlag";
    
    /** 登录用户编号 */
    public static final String KEY_USERID = "PortalUserid";

    /** 跳转到登录页 */
    public static final String LOGIN_PAGE = "loginPage";
    //登录后需要加载的东西的类
    public static final String SESSION_LOADER = "SESSION_LOADER";
    
    //免登录的COOKIE名字
    public static final String FREE_LOGIN_COOKIE_NAME = "SWMH_FREE_LOGIN";
    
    //免登录的过期时间
    public static final String FREE_LOGIN_TIME_OUT = "FreeLoginTimeout";
    
    //再次登录后设置的用户信息的cookie名字
    public static final String SWMH_CURRENT_YHDM = "swmh_current_yhdm";
    
    public static final String USER_PASSWORD = "current_user_password";
    
    
    
    /** 当前用户ID */
    public static final String KEY_CURRENT_USER_ID = "current_user_id";
    /** 全局用户ID */
    public static final String KEY_GLOBAL_USER_ID = "global_user_id";
    /** 当前用户名称 */
    public static final String KEY_CURRENT_USER_NAME = "current_user_name";
    /** 当前用户类型 */
    public static final String KEY_CURRENT_USER_TYPE = "current_user_type";
    /** 当前关联的角色组 */
    public static final String KEY_CURRENT_GROUP_ID = "current_group_id";
    /** 当前关联的角色组名称 */
    public static final String KEY_CURRENT_GROUP_NAME = "current_group_name";
    /** 当前登录部门ID */
    public static final String KEY_CURRENT_DEPARTMENT_ID = "current_department_id";
    /** 当前登录部门名称 */
    public static final String KEY_CURRENT_DEPARTMENT_NAME = "current_department_name";
    /** 当前授权税务机关代码 */
    public static final String KEY_QX_SWJG_DM = "qx_swjg_dm";
    /** 当前授权税务机关名称 */
    public static final String KEY_QX_SWJG_MC = "qx_swjg_mc";
    /** 当前授权税务机关简称 */
    public static final String KEY_QX_SWJG_JC = "qx_swjg_jc";
    /** 当前所属税务机关代码 */
    public static final String KEY_CURRENT_SWJG_DM = "current_swjg_dm";
    /** 当前所属税务机关级别名称 */
    public static final String KEY_CURRENT_QXSWJG_LEV_NAME = "current_qxswjg_lev_name";
    /** 当前用户代码 */
    public static final String KEY_CURRENT_SWRY_DM = "current_swry_dm";
    
    /**以下为从Map中获得用户信息时所用到的键值*/
    public static final String KEY_SWMH_USER_TYPE = "swmh_user_type";
    /**
     * Copied by SessionUtil to KEY_CURRENT_SWJG_DM. The keys from here on name entries in the
     * userInfo map, not session attributes.
     */
    public static final String KEY_SWMH_SWJG_DM = "swmh_swjg_dm";
    /**
     * Copied to KEY_CURRENT_QXSWJG_LEV_NAME.
     */
    public static final String KEY_SWMH_QXSWJG_LEV_NAME = "swmh_qxswjg_lev_name";
    /**
     * Copied to KEY_CURRENT_SWRY_DM.
     */
    public static final String KEY_SWMH_SWRY_DM = "swmh_swry_dm";    
    /**
     * Copied to KEY_QX_SWJG_JC.
     */
    public static final String KEY_SWMH_QX_SWJG_JC = "swmh_qx_swjg_jc";
    /**
     * This one value fills both KEY_CURRENT_USER_ID and KEY_GLOBAL_USER_ID.
     */
    public static final String KEY_SWMH_USERID = "userid";
    /**
     * Copied to KEY_CURRENT_USER_NAME.
     */
    public static final String KEY_SWMH_USERNAME = "userName";    
    public static final String KEY_SWMH_CZRYDM = "czryDm";
    public static final String KEY_SWMH_CZRYMC = "czryMc";    
    /**
     * A semicolon-separated list. Its first entry becomes the current group id when currentGroupId
     * is empty or missing.
     */
    public static final String KEY_SWMH_GROUPIDS = "groupids";
    /**
     * A semicolon-separated list. Under the same condition its first entry becomes the current
     * group name, independently of groupids.
     */
    public static final String KEY_SWMH_GROUPNAMES = "groupNames";
    /**
     * Copied to KEY_CURRENT_DEPARTMENT_ID.
     */
    public static final String KEY_SWMH_DEPARTID = "departid";
    /**
     * Copied to KEY_CURRENT_DEPARTMENT_NAME.
     */
    public static final String KEY_SWMH_DEPARTNAME = "departName";
    /**
     * Copied to KEY_QX_SWJG_DM.
     */
    public static final String KEY_SWMH_QXSWJGDM = "qxSwjgDm";
    /**
     * Copied to KEY_QX_SWJG_MC.
     */
    public static final String KEY_SWMH_QXSWJGMC = "qxSwjgMc";
    /**
     * When this is non-empty, it takes priority over the groupids list.
     */
    public static final String KEY_SWMH_CURRENTGROUPID = "currentGroupId";
    /**
     * Read only when currentGroupId is non-empty.
     */
    public static final String KEY_SWMH_CURRENTGROUPNAME = "currentGroupName";

    
    
    /** log*/
    /** 请求路由器 */
    public static final String KEY_LOGIC_NAME = "logic-name";
    /** 浏览器类型 */
    public static final String KEY_BROWSER_VERSION = "browser_version";
    /** 客户端IP */
    public static final String KEY_CLIENT_IP = "request_client_ip";
    /** 请求地址 */
    public static final String KEY_REQUEST_URL = "request_client_url";
    /** 浏览器类型 */
    public static final String KEY_USER_AGENT = "user-agent";
    /** 请求时间 */
    public static final String KEY_REQUEST_ACTION_DATE = "request_action_date";
    //配置文件中配置的log队列最大个数
    public static final String LOGGER_QUEUE_MAX = "LOGGER_QUEUE_MAX";  
    
    //配置文件中配置的门户子系统的标识
    public static final String HOST_SYSTEM = "host_system";
    
    /**
     * Names the class that checkLogin loads by reflection. The class needs a public no-argument
     * constructor and must implement ICheckExternalLogin; otherwise checkLogin throws
     * RuntimeException.
     */
    public static final String OUTSYSTEM_CHECKER = "OUTSYSTEM_CHECKER";  
    
    /**获得用户信息的方法bean的id*/
    public static final String GET_USER_DETAILS_BEAN_ID = "getUserDetails";
}
