/*
 * Validates and decodes a login token. parse splits the token using two length prefixes and checks
 * that the middle number divides evenly by the user id's hash and then by 7. It treats the result
 * as a login time in milliseconds and rejects the token once yxq minutes have passed. parseToken
 * returns only the user id.
 */
package cn.com.talvonia.portal.client.sso.utils;

import cn.com.talvonia.portal.client.sso.utils.constants.Constants;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TokenParserUtil {
    
    /**
     * Each parse call sets this, which is why getInstance returns a new instance every time.
     */
    private String yxq;
    
    public static TokenParserUtil getInstance() {
        return new TokenParserUtil();
    }
    
    
    public Map parseToken(String token) {
        Map res = new HashMap();
        String[] prms = this.parse(token);
        res.put(Constants.KEY_USERID, prms[0]);
        return res;
    }
    
    private String getCurDate() {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return timeFormat.format(new Date());
    }
    
    /**
     * For "0302" + N + "30" + "abc": the user id length is 3 and the yxq length is 2, so userid is
     * "abc", yxq is "30", and N is reversed before it is divided.
     */
    String[] parse(String token)  {
        String[] res = new String[2];

        //第一部分：取用户id
        String first = token.substring(0, 2);
        int useridLength = Integer.parseInt(first);
        int tokenLength = token.length();
        String userid = token.substring(tokenLength - useridLength);
        
        //第三部分 ：取有效期
        int yxqLen = Integer.parseInt(token.substring(2,4));
        yxq = token.substring(tokenLength-useridLength-yxqLen, tokenLength-useridLength);
        
        //第二部分：反转后除以用户id的hash，再除以7，即为登录时间
        String second = token.substring(4, tokenLength - yxqLen - useridLength);
        second = new StringBuffer(second).reverse().toString();                

    
        BigDecimal bigd = new BigDecimal(second);

        // Without a MathContext the division is exact. A quotient that does not terminate throws
        // ArithmeticException, and a fractional result with a non-zero integer part is rejected.
        BigDecimal tmps = bigd.divide(new BigDecimal(String.valueOf(userid.hashCode()))); 
        if(tmps.intValue() != 0 && tmps.scale() != 0) {  
            throw new RuntimeException("该token["+token +"]是非法的，不能通过验证。");
        }
        //用户登录时间
        tmps = tmps.divide(new BigDecimal("7"));
        if(tmps.intValue() != 0 && tmps.scale() != 0) {  
            throw new RuntimeException("该token["+token +"]是非法的，不能通过验证。");
        }
        String loginTime = tmps.toString() ;
        //有效期（分钟）已过的token不能通过验证
        if (tmps.longValue() + Long.parseLong(yxq) * 60 * 1000 < System.currentTimeMillis()) {
            throw new RuntimeException("该token["+token +"]已过期，不能通过验证。");
        }
        res[0] = userid;
        res[1] = loginTime;
        return res;
    }
}
