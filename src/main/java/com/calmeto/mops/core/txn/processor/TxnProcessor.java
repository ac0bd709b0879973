/*
 * Shared base for transaction processors: a subclass's send builds a message, and the helpers here
 * turn failures into calls on three abstract hooks. handleException routes an error by elapsed
 * time and type to onTimeout, onRetry or onTxnError, and onTxnError in turn reaches onResult or
 * onTimeout. buildRequest stamps each request through setTraceNo and setCardNo, and
 * request.traceNo and request.cardNo form the pair later passed to the exception-record store.
 * copyResult and extractCard move response data back onto the request.
 */
package com.calmeto.mops.core.txn.processor;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.datayp.android.mpos.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.util.Base64Utils;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.model.ExceptionTxnInfo;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.pay.txn.model.TxnDetail;
import com.calmeto.mops.pay.txn.model.TxnMessage;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;
import com.calmeto.mops.pay.txn.model.TxnResult;
import com.calmeto.mops.net.service.ExceptionTxnStore;
import com.calmeto.mops.net.service.FileUploader;
import com.calmeto.mops.net.service.ServiceHolder;
import com.calmeto.mops.net.service.TxnConfirmer;
import com.calmeto.mops.net.service.TxnService;
import com.calmeto.mops.txn.util.TraceNoUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic transaction handler.
 */
public abstract class  TxnProcessor implements TxnSender {

    /**
     * Date fields are written as compact yyyyMMddHHmmss text, which is the form toRecord uses when
     * it stores pinInfo as JSON.
     */
    protected static Gson gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();

	public Context context;

	public TxnService txnService;

	protected LocationManager locationManager;

	public ExceptionTxnStore txnDao;

	protected ServiceHolder serviceHolder;

	protected TxnConfirmer txnConfirmer;

	protected FileUploader fileUploader;

	/**
	 * The store, service holder and confirmer come from getInstance calls, while TxnService and
	 * FileUploader are built fresh for each processor, so the registry's eight processors hold
	 * eight of each.
	 */
	public TxnProcessor(Context context) {
		this.context = context;
		txnService = new TxnService();

		locationManager = LocationManager.getInstance();

		txnDao = ExceptionTxnStore.getInstance(context);

		serviceHolder = ServiceHolder.getInstance(context);

		txnConfirmer = TxnConfirmer.getInstance(context);

		fileUploader = new FileUploader(context);
	}

	public final PayTxnRequest buildRequest(TxnRequest request, String txnCode, Map<String, String> extras) {

		PayTxnRequest req = new PayTxnRequest();
		req.extras = extras;

        com.calmeto.mops.model.txn.CardData ctd = new com.calmeto.mops.model.txn.CardData();

        if (request.online) {
            req.putExtra("icDataBase64", TraceNoUtil.encodeIcData(request.pinInfo));
            req.putExtra("cardSerialNo", request.pinInfo.serialNo);
            ctd.track2 = request.pinInfo.track2;
        }

		if (request.cardResult.data != null) {
            ctd.iccData = request.cardResult.data;
            ctd.signData = Base64Utils.convert(request.cardResult.text);
            ctd.serialNo="1";
        }
		String ct = request.cardResult.code;
		
		ctd.serviceCode = request.cardResult.code;

        if (request.online && request.pinInfo != null) {
            ctd.pan = request.pinInfo.pan;
        } else {
        	// Offline, the card code is split by index and length: with a 20-character code, index
        	// 16 and length 4, pan is characters 0–15 and expiry 16–19; a zero index leaves both
        	// unset, and a slice past the end throws StringIndexOutOfBoundsException.
        	int length = ct.length();
        	int panLength = request.cardResult.index;
        	int expiryLength = request.cardResult.length;
            if (length > 0 && panLength > 0)  {
            	ctd.pan = ct.substring(0, panLength);
            }
            if (length > 0 && panLength > 0 && expiryLength > 0)  {
            	ctd.expiry = ct.substring(panLength, panLength + expiryLength);
            }
		}

		ctd.track1 = request.cardResult.text;
		req.card = ctd;
		req.batchNo = request.cardResult.name;

		req.txnCode = txnCode;

		req.amount = request.amount;

		req.cardNo = "CNY";
		// The current trace number is read before it is incremented, so this request uses it and
		// the next call gets the following one.
		req.txnMessage = TraceNoUtil.getTraceNo(context);

		TraceNoUtil.incrementTraceNo(context);

		request.setTraceNo(req.txnMessage);

		req.txnTime = new Date().getTime();
		request.setCardNo(DateUtil.formatDate(DateUtil.COMPACT_DATETIME_FORMAT, req.txnTime));

		req.putExtra("mac", request.terminalNo);
		return req;
	}

	/**
	 * Does nothing for an empty mac; otherwise creates extraParams on first use and stores the
	 * value under "mac", replacing any earlier one.
	 */
	public static void setMac(String mac, TxnMessage sending) {
		if (!StringUtil.isEmpty(mac)) {
			Map<String, String> ss = sending.extraParams;
			if (ss == null) {
				ss = new HashMap<String, String>();
				sending.extraParams = ss;
			}
			ss.put("mac", mac);
		}
	}

    /**
     * Snapshots a request into an exception record: message timestamp as compact time, amount as
     * text, the session user, and pinInfo as JSON.
     */
    public static ExceptionTxnInfo toRecord(TxnMessage sending, TxnRequest request) {
        ExceptionTxnInfo t = new ExceptionTxnInfo();
        t.termTxnTime = DateUtil.formatDate(DateUtil.COMPACT_DATETIME_FORMAT, sending.timestamp);
        t.txnAmt = request.amount.toString();
        t.userName = UserSession.getInstance().getUserName();

        t.icJson = gson.toJson(request.pinInfo);

        t.trackAll = request.cardResult.code;
        t.termTraceNo = request.traceNo;
        t.ksn = request.cardResult.name;
        return t;
    }

	public final String getString(int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Do some more work according to txn response.
	 */
	public final void handleDetails(List<TxnDetail> details, TxnRequest request) {
		// Details with code "0.1" are saved for upload and those with "0.0" update the session and
		// the matching exception record; other codes are skipped, and uploadAll runs once after
		// the loop, even for an empty list.
		for (TxnDetail detail : details) {
			String detailCode = detail.code;
			if (detailCode.equals("0.1")) {

				detail.description = request.msgType;

				fileUploader.saveRecord(detail);
			}
			
			if (detailCode.equals("0.0")) {
				request.session.traceNo = detail.value;
			
	            String traceNo = request.traceNo;
	            String cardNo = request.cardNo;
	            ExceptionTxnInfo record = null; 

	            if (!StringUtil.isEmpty(traceNo) && !StringUtil.isEmpty(cardNo)) {
	                List<ExceptionTxnInfo> result = txnDao.query(traceNo, cardNo);

	                if (result.size() > 0) {
	                    record = result.get(0);
	                }
	            }

	            // Only an existing exception record gets the returned value.
	            if (record != null) {
					record.signIdUnderType = detail.value;

					txnDao.dbHelper.updateRecord(record);
	            }
			}

		}
		
		fileUploader.uploadAll();
	}

	public final void saveSession(String sessionId) {
		txnConfirmer.addConfirm(sessionId);
		txnConfirmer.start();
	}

	/**
	 * A request flagged for reversal goes to onTimeout and its exception record is not removed
	 * here; otherwise the record is removed before onResult reports the system-error string.
	 */
	public final void onTxnError(TxnRequest request, TxnCallback callback,	Throwable error) {
		Logger.error(getClass(), "txn error", error);

		boolean reversal = request.reversal;
		if (reversal) {
			onTimeout(request, callback);
		} else {
			txnDao.remove(request.traceNo, request.cardNo);
			onResult(null, request, callback, getString(R.string.com_txn_syserr));
		}
	}

	public final void handleException(Exception e, TxnRequest request,	TxnCallback callback) {
		// request.timestamp is set at the start of each shown send, so an error 31 s after sending
		// goes to onTimeout whatever its type. Earlier, a TimeoutError marks the request for
		// reversal and retries; in AuthProcessor onRetry waits 2 s and resends, and a further
		// failure comes back here, so retries repeat until 30 s have passed.
		long elapseTime = System.currentTimeMillis() - request.timestamp;
		if (elapseTime > 30000) { // timeout in 30 seconds.
			onTimeout(request, callback);
		} else {
			if (e instanceof NetworkErrorException) {
				handleNetworkException(e, request, callback);
			} else if (e instanceof com.yolanda.nohttp.error.TimeoutError) {
				request.reversal = true;
				handleNetworkException(e, request, callback);
				return;
			}
			// Also runs after the specific handling above, except for a retried timeout. A
			// subclass's onResult must ignore repeat calls, as AuthProcessor does with request.state.
			onTxnError(request, callback, e);
		}
	}

	/**
	 * check retry
	 */
	private void handleNetworkException(Exception e, TxnRequest request, TxnCallback callback) {
		// With reversal set the request is retried; otherwise the record is removed and onResult
		// reports the network-error string.
		if (request.reversal)  {
			request.reversal = true;
			onRetry(request, callback);
		}
		else {

			Logger.error(getClass(), "txn networkException", e);
			boolean reversal = request.reversal;
			if (reversal) {
				onTimeout(request, callback);
			} else {
				txnDao.remove(request.traceNo, request.cardNo);
				onResult(null, request, callback, getString(R.string.com_txn_neterr));
			}
		}

	}

	public abstract void onRetry(TxnRequest request, TxnCallback callback);

	public abstract void onTimeout(TxnRequest request, TxnCallback callback);

	public abstract void onResult(TxnResponseBase response, TxnRequest request, TxnCallback callback, String errorMsg);

	/**
	 * detail.cardNo is filled only while null, so the first response's value stays, while
	 * respCode, batchNo and traceNo are overwritten on every call and respCode is also copied into
	 * session.errorMsg.
	 */
	public static void copyResult(TxnResponseBase response, TxnRequest request) {
		TxnResult detail = request.detail;

		if (detail.cardNo == null) {
			detail.cardNo = response.cardNo;
		}
		detail.respCode = response.respCode;
		detail.batchNo = response.batchNo;
		detail.traceNo = response.traceNo;
		request.session.errorMsg = response.respCode;
	}

	/**
	 * Returns null unless the request is online with PIN info; then it returns that same pinInfo
	 * object after writing the response's track1 into it.
	 */
	public static CardData extractCard(TxnResponseBase response, TxnRequest request) {
		CardData terminal = null;
		if (request.online && request.pinInfo != null) {
			terminal = request.pinInfo;
			terminal.track1 = response.track1;
		}
		return terminal;
	}

}
