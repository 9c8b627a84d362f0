/*
 * Serves notice maintenance requests: handle picks a routine from the case-insensitive type
 * parameter, and each routine builds a Notice or a list of codes from request parameters and hands
 * it to the shared MessageCenter. Failures, including the error raised for an empty delete, are
 * caught in handle, logged and reported to the page under the error key. An unknown or missing
 * type does nothing.
 */
package cn.com.talvonia.portal.message;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 公告信息维护的操作类。
 *
 */
public class NoticeHandler extends AbstractLogicHandler {
	private static final Log LOG = LogFactory.getLog(NoticeHandler.class.getName());

	public void handle(String configStr, BaseVO vo) {
		String type = vo.getRequestParameter("type");
		
		try {
			if ("add".equalsIgnoreCase(type)) {	//新添加公告
				addNotice(vo);
			} else if ("edit".equalsIgnoreCase(type)) {	//编辑公告内容
				editNotice(vo);
			} else if ("publish".equalsIgnoreCase(type)) {	//发布公告
				publishNotice(vo);
			} else if ("read".equalsIgnoreCase(type)) { //公告标记已读
				readNotice(vo);
			} else if ("delete".equalsIgnoreCase(type)) {	//公告删除操作
				deleteNotice(vo);
			} else if ("unreadnum".equalsIgnoreCase(type)) { //查找未读的公告数量
				getUnreadNoticeNum(vo);
			}
		} catch (Exception e) {
			vo.setResponseObject("error", "公告相关操作失败，请查看日志文件。");
			LOG.error("公告维护操作失败。",e);
		}
		
	}

	/**
	 * 添加一则公告。
	 * @param vo
	 */
	private void addNotice(BaseVO vo) throws MessageException{
		Notice notice = new Notice();
		notice.setTitle(vo.getRequestParameter("title"));
		notice.setContent(vo.getRequestParameter("content"));
		notice.setPubTime(vo.getRequestParameter("ptime"));
		notice.setPubStatus(vo.getRequestParameter("state"));
		notice.setPubUserId(vo.getRequestParameter("current_user_id"));
		notice.setPubUserName(vo.getRequestParameter("current_user_name"));
		notice.setDepartId(vo.getRequestParameter("departid"));
		notice.setDepartName(vo.getRequestParameter("departname"));
		// No receiver definitions are built here, so the messager gets null for the receiver list.
		MessageCenter.getInstance().sendNotice(notice, null);
	}
	
	/**
	 * 编辑公告信息。
	 * @param vo
	 */
	private void editNotice(BaseVO vo) throws MessageException{
		Notice notice = new Notice();
		// The notice to change is named by the code parameter; publisher fields stay unset, and
		// the editing user goes to the messager as a separate argument.
		notice.setId(vo.getRequestParameter("code"));
		notice.setTitle(vo.getRequestParameter("title"));
		notice.setContent(vo.getRequestParameter("content"));
		notice.setPubTime(vo.getRequestParameter("ptime"));
		notice.setPubStatus(vo.getRequestParameter("state"));
		notice.setDepartId(vo.getRequestParameter("departid"));
		notice.setDepartName(vo.getRequestParameter("departname"));
		MessageCenter.getInstance().editNotice(notice, UserUtil.getUser(vo));
	}
	
	/**
	 * 发布一则公告，此公告已经编辑完毕，是最终成型的公告。
	 * @param vo
	 * @throws MessageException
	 */
	private void publishNotice(BaseVO vo) throws MessageException{
		String code = vo.getRequestParameter("code");
		MessageCenter.getInstance().publishNotice(code);
	}
	
	/**
	 * 将该用户相应的公告设置为已读:如果参数没有，则全部设置为已读
	 * 
	 * @param vo
	 * @throws MessageException
	 */
	private void readNotice(BaseVO vo) throws MessageException {
		String codes = vo.getRequestParameter("code");
		List codeList = null;
		if(StringUtils.isEmpty(codes)){
			LOG.info("标记公告代码为空，执行标记全部。");
			codeList = new ArrayList();
		}else{
			// Codes are comma separated: "a,b" gives [a, b], "a,,b" keeps an empty middle code,
			// and split drops trailing empty codes, so "a," gives [a]. Arrays.asList returns a
			// fixed-size list, so the messager cannot add to it or remove from it.
			String[] codeArr = codes.split(",");
			codeList = Arrays.asList(codeArr);
		}
		
		String keyword = vo.getRequestParameter("keyword");
		if(StringUtils.isEmpty(keyword)){
			// Keyword is never null by the time it reaches the messager.
			keyword = "";
		}

		MessageCenter.getInstance().readNotice(codeList, UserUtil.getUser(vo), keyword);
	}
	
	private void deleteNotice(BaseVO vo) throws MessageException {
		String codes = vo.getRequestParameter("code");
		if(StringUtils.isEmpty(codes)){
			LOG.error("删除的公告代码为空。");
			// Unlike marking as read, deleting needs codes; handle catches this exception and
			// turns it into the error response.
			throw new RuntimeException("删除的公告代码为空。");
		}
		String[] codeArr = codes.split(",");
		// Copied into an ArrayList, so unlike the list in readNotice this one can be resized by
		// the messager.
		List<String> codeList = new ArrayList();
		Collections.addAll(codeList, codeArr);
		
		MessageCenter.getInstance().deleteNotice(codeList);
	}
	
	private void getUnreadNoticeNum(BaseVO vo) throws MessageException {
		User user = UserUtil.getUser(vo);
		int number = MessageCenter.getInstance().getUnreadNoticeNum(user);
		vo.setResponseObject("number", number);
	}
	
}
