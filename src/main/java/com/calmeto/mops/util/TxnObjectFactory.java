package com.calmeto.mops.util;

import com.calmeto.mops.pay.txn.model.TxnMessage;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.txn.model.TxnSession;

/**
 * Builds transaction requests: the processor's request from a screen's session, and a host
 * message from a processor's request.
 */
public final class TxnObjectFactory {

    private TxnObjectFactory() {
    }

    /**
     * A new message of the type, carrying the request's merchant, terminal and time.
     */
    public static <T extends TxnMessage> T create(Class<T> type, TxnRequest request) {
        T message;
        try {
            message = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        message.merchantNo = request.merchantNo;
        message.terminalNo = request.terminalNo;
        message.timestamp = request.timestamp;
        return message;
    }

    /**
     * Copies what the session collected (card, amount, PIN, flags, extras) into the request.
     */
    public static void fillRequest(TxnSession session, TxnRequest request) {
        request.cardResult = session.cardResult;
        request.setCardNo(session.cardNo);
        request.setTraceNo(session.traceNo);
        request.amount = session.getAmount();
        request.pinRequired = session.pinRequired;
        request.signed = session.signed;
        request.online = session.cancelled; // the chip-card flag ReaderCallbackImpl sets, false for a swipe
        request.pinInfo = session.pinInfo;
        request.extras = session.extras;
        request.track = session.track;
        request.ksn = session.ksn;
        request.merchantName = session.merchantName;
        request.merchantNo = session.merchantName; // the txn code, which BalanceProcessor sends
        request.terminalNo = session.receipt; // the MAC the reader made (ReaderCallbackImpl.onMacReceived)
        request.retryCount = session.retryCount;
        request.detail = session.getDetail();
    }
}
