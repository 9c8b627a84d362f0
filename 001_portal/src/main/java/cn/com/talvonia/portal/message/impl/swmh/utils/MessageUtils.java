/*
 * Converts strings between an application charset and a database charset looked up by database
 * name, and closes connections or rolls back transactions for callers. Each encoding method
 * encodes the string with one charset and decodes the bytes as the other. It returns the input
 * unchanged when both charsets match or a charset is unsupported. The connection helpers log any
 * failure and rethrow it through MessageException.wrap, so callers see one exception type.
 */
package cn.com.talvonia.portal.message.impl.swmh.utils;

import cn.com.jdls.foundation.dao.DAOEnv;
import cn.com.jdls.foundation.dao.DatabaseDomain;
import cn.com.jdls.foundation.dao.IDAO;
import cn.com.talvonia.portal.message.MessageException;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageUtils {
    private static final Log LOG               = LogFactory.getLog(MessageUtils.class
                                                                   .getName());

    private static final DAOEnv DAO_ENV            = DAOEnv.getInstance();

    /**
     * 转入到数据编码
     */
    public static final String formatToDataBaseEncode(String dataBaseName, String value) {
        DatabaseDomain databaseDomain = DAO_ENV.getDatabaseDomain(dataBaseName);
        // Null input yields an empty string here, while formatFromDataBaseEncode returns null
        // unchanged.
        if (value == null) {
            return "";
        }
        if (databaseDomain.getApp_charset().equalsIgnoreCase(databaseDomain.getDb_charset())) {
            return value;
        }
        try {
            // Encodes with the application charset and decodes those bytes as the database
            // charset; formatFromDataBaseEncode swaps the two.
            return new String(value.getBytes(databaseDomain.getApp_charset()),
                databaseDomain.getDb_charset());
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 数据库从数据库到应用编码
     */
    public static final String formatFromDataBaseEncode(String dataBaseName, String value) {
        DatabaseDomain databaseDomain = DAO_ENV.getDatabaseDomain(dataBaseName);
        if (value == null || databaseDomain.getApp_charset().equalsIgnoreCase(
            databaseDomain.getDb_charset())) {
            return value;
        }
        try {
            return new String(value.getBytes(databaseDomain.getDb_charset()),
                databaseDomain.getApp_charset());
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static void closeConnection(IDAO dao, Connection conn, String database) {
        try {
            // A missing connection is reported as a MessageException naming the database and is
            // never passed to the dao.
            if (conn == null) {
                throw new MessageException(database + "数据库连接获取失败。");
            }
            dao.closeConnectionByDatabaseName(database, conn);
        } catch (Exception e) {
            LOG.error("数据库连接关闭失败。", e);
            throw MessageException.wrap(e);
        }
    }

    public static void closeConnection(IDAO dao, Connection conn, String database, boolean isAutoCommit) {
        try {
            if (conn == null) {
                throw new MessageException(database + "数据库连接获取失败。");
            }
            // Auto-commit is reset before the connection is handed back to the dao; the connection
            // goes back even when the reset fails.
            try {
                conn.setAutoCommit(isAutoCommit);
            } finally {
                dao.closeConnectionByDatabaseName(database, conn);
            }
        } catch (Exception e) {
            LOG.error("数据库连接关闭失败。", e);
            throw MessageException.wrap(e);
        }
    }

    /**
     * A null connection fails with a NullPointerException inside the try, which is logged and
     * wrapped like any rollback error.
     */
    public static void rollBackTransaction(Connection conn){
        try{
            conn.rollback();
        }catch(Exception e){
            LOG.error("数据库回滚失败。", e);
            throw MessageException.wrap(e);
        }
    }
}
