// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

/**
 * 替代件（stand-in）：DAO 工厂，总是返回 DAOManager。
 */
public class DAOFactory {
	private static final DAOFactory INSTANCE = new DAOFactory();

	public static DAOFactory getInstance() {
		return INSTANCE;
	}

	public IDAO getDao() {
		return DAOManager.getInstance();
	}

	public IDAO getDao(String name) {
		return DAOManager.getInstance();
	}
}
