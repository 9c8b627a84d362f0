/*
 * Logs each session attribute add, remove and replace at INFO level through java.util.logging,
 * with the session id, the attribute name and the value. It keeps no state, so every event is
 * written independently.
 */
package cn.com.talvonia.portal.client.sso;

import java.util.logging.Logger;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

/**
 * @ClassName：SessionListener
 * @Description: session变化监听类
 * 
 *
 */
public class SessionListener implements HttpSessionAttributeListener {
	private static final Logger LOG = Logger.getLogger(SessionListener.class
			.getName());
	@Override
	public void attributeAdded(HttpSessionBindingEvent httpSessionBindingEvent) {
		LOG.info(new StringBuffer().append("sessionId:").append(httpSessionBindingEvent.getSession().getId())
			.append("add name:").append(httpSessionBindingEvent.getName())
				.append(" value:").append(httpSessionBindingEvent.getValue())
				.toString());
	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent httpSessionBindingEvent) {
		// For a removal, the event value is the attribute that was just removed.
		LOG.info(new StringBuffer().append("sessionId:").append(httpSessionBindingEvent.getSession().getId())
				.append("removed name:").append(httpSessionBindingEvent.getName())
				.append(" value:").append(httpSessionBindingEvent.getValue())
				.toString());
	}

	@Override
	public void attributeReplaced(
			HttpSessionBindingEvent httpSessionBindingEvent) {
		// For a replacement, the event carries the old value, not the new one.
		LOG.info(new StringBuffer().append("sessionId:").append(httpSessionBindingEvent.getSession().getId())
				.append("replace name:").append(httpSessionBindingEvent.getName())
				.append(" value:").append(httpSessionBindingEvent.getValue())
				.toString());
	}

}
