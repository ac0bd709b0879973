/*
 * Serializable carrier for a push payload's JSON content string and its content type.
 */
package com.calmeto.mops.manager.receiver;

import java.io.Serializable;

public class PushMessage implements Serializable{
	public String content;
	public String contentType;

}
