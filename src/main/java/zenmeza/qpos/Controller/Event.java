/*
 * Callback that reports an event as a numeric type plus an untyped value.
 */
package zenmeza.qpos.Controller;

/**
 * POS层向POSManage上报事件的接口，type为事件类型(POS.POSStatus等)
 */
public interface Event {

	void setEvent(int type, Object value);
}
