package cn.com.talvonia.portal.client.sso;

/**
 * 单点集成的口令校验接口。
 * 当需要进行口令比对时，应当调用该接口的compareHash方法验证用户是否有效。
 * 
 *
 */
public interface IPasswordAuth {
	/**
	 * 基于口令明文生成口令密文
	 * 
	 * @param pass
	 * @return
	 */
    public String createHash(String pass);

    /**
	 * 比对用户口令与已存放的口令
	 * 
     * @param userPass 用户上传的口令
     * @param savePass 存放于数据库中的口令
     * @return boolean true 口令验证有效
     */
    public boolean compareHash(String userPass, String savePass);
}
