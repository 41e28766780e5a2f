/*
 * A response model whose list is held in mHistory rather than data and read through getHistory.
 * Each ChatHistoryData row has an id, a name, a message and a long send time.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class QueryChatHistoryRes extends AbstractServiceResponse {

	private List<ChatHistoryData> mHistory;
	
	public List<ChatHistoryData> getHistory() {
		return mHistory;
	}

	@Override
	public Class<? extends AbstractServiceResponse> getParseClz() {
		return QueryChatHistoryRes.class;
	}

	public static class ChatHistoryData {
		public long ID;//id
		public String Name;//昵称
		public String Message;//消息
		public long SendTime;//消息时间
	}
}
