/*
 * Builds a login token string from a user id and a validity value, through one shared instance.
 * For user id "u123" and validity "480", the result is "04" + "03" + a scrambled time value +
 * "480" + "u123".
 */
package cn.com.talvonia.portal.login.sso;

import cn.com.talvonia.portal.permapi.UserBean;

import java.math.BigDecimal;

/**
 * Token生成器
 *
 */
public class TokenGenerator {
    private static final TokenGenerator INSTANCE = new TokenGenerator();
    
    private TokenGenerator() {
    }

    public static TokenGenerator getInstance() {
        return INSTANCE;
    }
    
	/**
	 * 生成Token
	 * 用户ID长度（两位）+有效期长度（两位）+混淆后的时间值+有效期+用户ID
	 * */
	public String gen(UserBean user, String yxq){
		String yhlength;
		String yxqlength;
		int useridLength=user.getUserid().length();
		// Lengths of 100 or more produce three digits instead of two, which shifts every later
		// field.
		if(useridLength<10){
			yhlength="0"+useridLength;
		}else{
			yhlength=""+useridLength;
		}
		int yxqLen=yxq.length();
		if(yxqLen<10){
			yxqlength="0"+yxqLen;
		}else{
			yxqlength=""+yxqLen;
		}
		// The middle part is the current millis times the id's hashCode times 7, with the decimal
		// digits reversed. A negative hashCode leaves the minus sign at the end of the reversed
		// string.
		int hashcode = user.getUserid().hashCode();
		long curtime = System.currentTimeMillis();
		BigDecimal bigd = new BigDecimal(curtime);
		bigd = bigd.multiply(new BigDecimal(String.valueOf(hashcode)));
		bigd = bigd.multiply(new BigDecimal("7"));//token混淆方式(*7再反转)
		String tokendecr = bigd.toString();
		tokendecr = new StringBuffer(tokendecr).reverse().toString();
		return yhlength+yxqlength+tokendecr+yxq+user.getUserid();
	}
}
