/*
 * Client for the permission service, shared as a single instance. It builds a GET URL from the
 * reqUrl, callUser and callPassword parameters plus the URL-encoded user id. It reads the whole
 * UTF-8 response and parses it as comma-separated key=value pairs into a new UserInfo. Failures in
 * the request or in parsing surface as RuntimeException.
 */
package cn.com.talvonia.portal.client.sso;

import cn.com.talvonia.portal.client.sso.utils.ParamsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class UserInfoCaller {

    /**
     * Created when the class loads and shared by all callers; it holds no per-call state.
     */
    private static UserInfoCaller userCaller=new UserInfoCaller();

    private UserInfoCaller(){}

    /**
     * 获取调用实例
     * @return
     */
    public static UserInfoCaller getCaller(){
        return userCaller;
    }

    /**
     * 根据用户Id,调用权限服务，获得用户信息
     * @param userid  用户ID
     * @return  用户信息对象
     */
    public UserInfo getUserInfo(String userid){
        String url=getUrl(userid);
        String callRes=call(url);
        UserInfo user=new UserInfo();
		try {
			// A null or empty response yields an empty map, so a user with no attributes still
			// gets a UserInfo.
			user.setUserMap(transStringToMap(callRes));
			return user;
		} catch (Exception e) {
			throw new RuntimeException("调用权限服务获取用户信息失败。",e);
		}
    }

    /**
     * 构建调用权限服务url地址
     * @param userid
     * @return url调用地址
     */
    private String getUrl(String userid){
        ParamsUtil initPrm=ParamsUtil.getInstance();
        String url=initPrm.getParam("reqUrl");
        url=url+"?callUser="+initPrm.getParam("callUser");
        url=url+"&callPassword="+initPrm.getParam("callPassword");
        // encodeParam returns null for a null userid, so the concatenation appends the text null.
        url=url+"&userid="+encodeParam(userid);
        return url;
    }

    private String encodeParam(String value){
        if(value == null){
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("调用权限服务获取用户信息失败。",e);
        }
    }

    /**
     * 调用权限服务，并返回结果(返回值为字符串)
     * @param urlStr  权限服务地址
     * @return
     */
    String call(String urlStr){
        HttpURLConnection urlConnection = null;
        try{
            URL url=new URL(urlStr);
            urlConnection =(HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            return getResponseData(urlConnection);
        }catch(IOException e){
        	throw new RuntimeException("调用权限服务获取用户信息失败。",e);
        }catch(Exception e){
        	throw new RuntimeException("调用权限服务获取用户信息失败。",e);
        }finally{
            // The connection is disconnected even after success, because the response text is
            // already held in memory by then.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 调用权限服务，从流中读取返回信息
     * @param urlConnection  url链接
     * @return
     */
    private String getResponseData(HttpURLConnection urlConnection){
        InputStream in = null;
		try {
            in = urlConnection.getInputStream();
			// The whole body is buffered before it is decoded, so multi-byte UTF-8 characters
			// split across reads stay intact.
			return new String(readFromStream(in), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException("调用权限服务获取用户信息失败。",e);
		}finally{
			try{
				if(in != null){
					in.close();
				}
			}catch(Exception e2){
				throw new RuntimeException("关闭流失败。",e2);	
			}
		}
    }
	/**
	 * Example: "name=Li, role=admin,flag" gives name→Li, role→admin and flag→null, with keys
	 * trimmed but values kept as they are. Only the text between the first and second = is kept,
	 * so a=b=c maps a to b. A later duplicate key overwrites an earlier one.
	 */
	private Map transStringToMap(String mapString){
		Map map = new HashMap();
		if(null == mapString || "".equals(mapString)){
			return map;
		}
		StringTokenizer iter = new StringTokenizer(mapString, ",");
		while (iter.hasMoreElements()) {
			String s = (String) iter.nextElement();
			StringTokenizer items = new StringTokenizer(s, "=");
			if (items.hasMoreTokens()) {
				map.put(items.nextToken().trim(),
						items.hasMoreElements() ? items.nextElement() : null);
			}
		}
		return map;
	}
	private byte[] readFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		writeStream(is, bao);
		byte stream[] = bao.toByteArray();
		bao.close();
		return stream;
	}

	/**
	 * Copies in 2 KB chunks until end of stream, flushing after each chunk. It closes neither
	 * stream, leaving the input to getResponseData's finally block.
	 */
	private void writeStream(InputStream is, OutputStream os)
			throws IOException {
		int bufferLength = 2 * 1024;
		byte bytes[] = new byte[bufferLength];
		BufferedInputStream bis = new BufferedInputStream(is, bufferLength);
		BufferedOutputStream bos = new BufferedOutputStream(os, bufferLength);
		int c = 0;
		while ((c = bis.read(bytes)) != -1) {
			bos.write(bytes, 0, c);
			bos.flush();
		}
	}
}
