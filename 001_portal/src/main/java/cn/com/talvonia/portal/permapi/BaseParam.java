/*
 * Empty serializable base type that parameter objects can extend.
 */
package cn.com.talvonia.portal.permapi;

import java.io.Serializable;

public class BaseParam implements Serializable{
	
}
