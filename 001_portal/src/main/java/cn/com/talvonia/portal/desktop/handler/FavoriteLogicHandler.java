/*
 * Saves a favorite folder by putting the favorites insert task and its error text on the request,
 * then calling the shared desktop insert.
 */
package cn.com.talvonia.portal.desktop.handler;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.talvonia.portal.desktop.Constants;

/**
 * @title: 收藏夹/收藏App 逻辑处理
 */
public class FavoriteLogicHandler extends DesktopCommonLogicHandler {

    public void handle(String configStr, BaseVO vo) {
        insertFavoriteFolder(vo);
    }



    /***
     * 收藏Folder
     * @param vo
     */
    private void insertFavoriteFolder(BaseVO vo){
        vo.setRequestObject(Constants.TASK_NAME_KEY,"swmh_favorites_add_dao");
        vo.setRequestObject(Constants.ERROR_MESSAGE_KEY,"保存收藏夹失败。");
        insertDesktopData(vo);
    }
}
