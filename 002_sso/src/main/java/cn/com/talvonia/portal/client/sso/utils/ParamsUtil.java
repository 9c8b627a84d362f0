/*
 * Holds the filter configuration in static state that every caller shares. init stores the given
 * map, splits the ignoreURL value into a list and makes sure LoginFlag has a value. After that,
 * getParam and isIgnoreURL read this state through the single instance.
 */
package cn.com.talvonia.portal.client.sso.utils;

import cn.com.talvonia.portal.client.sso.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ParamsUtil
{
    private static Map params = new HashMap();

    private static ArrayList ignoreURLs;

    private static ParamsUtil instance = new ParamsUtil();

    public static ParamsUtil getInstance()
    {
        return instance;
    }

    public static synchronized void init(Map initParams)
    {
        // The caller's map is kept as it is, not copied, so the LoginFlag default added below is
        // written into that map.
        params = initParams;
        initIgnoreUrls();
        initCommonParam();

    }

    static void initIgnoreUrls()
    {
        String ignoreURL = (String) params.get("ignoreURL");

        // The list is created even when no ignoreURL is configured. init must run before
        // isIgnoreURL.
        ignoreURLs = new ArrayList<String>();

        if (null == ignoreURL || ignoreURL.length() == 0)
        {
            return;
        }

        // Splits on commas without trimming: "/a,/b" gives "/a" and "/b", but "/a, /b" keeps the
        // leading space in " /b".
        StringTokenizer tokenizer = new StringTokenizer(ignoreURL, ",");

        while (tokenizer.hasMoreElements())
        {
            String s = (String) tokenizer.nextElement();

            ignoreURLs.add(s);
        }
    }

    public String getParam(String key)
    {
        return (String) params.get(key);
    }

    public boolean isIgnoreURL(String url)
    {

        for (int i = 0; i < ignoreURLs.size(); i++)
        {
            // Only an exact, case-sensitive match counts.
            if (url.equals(ignoreURLs.get(i)))
            {
                return true;
            }
        }

        return false;
    }

    static void initCommonParam()
    {
        String configLoginFlag = (String) params.get(Constants.CONFIG_LOGINFLAG);
        if (configLoginFlag != null && configLoginFlag.length() > 0)
        {
            params.put(Constants.CONFIG_LOGINFLAG, configLoginFlag);
        }
        else
        {
            // When nothing is configured, the key's own name "LoginFlag" becomes the value.
            params.put(Constants.CONFIG_LOGINFLAG, "LoginFlag");
        }
    }
}
