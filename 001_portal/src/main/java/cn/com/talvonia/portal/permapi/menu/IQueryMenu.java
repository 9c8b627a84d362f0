package cn.com.talvonia.portal.permapi.menu;

/**
 * 获取菜单
 * 首页显示的菜单、系统的菜单树
 */
public interface IQueryMenu {
	/**
	 * 获取菜单
	 */
	public MenuResult queryMenu(MenuParam param);
	
	/**
	 * 重新加载菜单
	 */
	public MenuResult reloadMenus(MenuParam param);
}
