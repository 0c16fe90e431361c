/*
 * A checked exception that carries an integer error code alongside the usual message and cause, so
 * callers can branch on getCode rather than on message text. The predefined codes run from -1000
 * down to -1020, one per kind of failure. The code can be replaced after construction with
 * setCode.
 */
package net.alnetro.linkus.sdk;

public class LinkusException extends Exception {

	/**
	 * Holds any int; it is not checked against the constants below, and setCode can overwrite it
	 * at any time.
	 */
	private int code;
	/**
	 * All constants are negative and distinct, which keeps them apart from each other and from any
	 * non-negative code a caller passes in.
	 */
	public static final int unkonwn_err = -1000;//未知错误
	public static final int io_excption = -1001;//IO错误
	public static final int net_err = -1002;//网络错误
	public static final int parse_err = -1003;//解析错误
	public static final int no_data = -1004;//无数据错误
	public static final int xmpp_init_err = -1005;//xmpp错误
	public static final int device_add_err = -1006;//设备添加失败
	public static final int invalid_username_password = -1007;//验证失败
	public static final int lable_conflict_error = -1008;//设备已经被添加，标签冲突
	public static final int kickout = -1009;	//在其他地方登录了改账号
	public static final int get_data_err = -1010;//获取数据错误
	public static final int set_data_err = -1011;//设置数据错误
	public static final int server_unavailable = -1012;//服务器资源未找到
	public static final int not_authenticated = -1013;//账号未验证
	public static final int response_out_time = -1014;//响应超时
	public static final int device_connect_err = -1015;//设备连接错误
	public static final int started = -1016;//已经执行
	public static final int invalid_version = -1017;//版本过旧
	public static final int device_control_unautherized = -1018;//设备控制未授权
	public static final int device_no_qrcode = -1019;//该设备未生成QRCode
	public static final int invalid_state = -1020;//设备不合法的状态




	/** 使用给定的错误代码构造异常. */
	public LinkusException(int code) {
		super();
		this.code = code;
	}
	
	/**使用给定的错误代码消息构造异常。*/
	public LinkusException(int code,String message) {
	    super(message);
	    this.code = code;
	}
	
	/**使用给定的错误代码消息和致因构造异常。*/
	public LinkusException(int code, String message, Throwable cause) {
	    super(message, cause);
	    this.code = code;
	}
	
	/**使用给定的错误代码和致因构造异常。*/
	public LinkusException(int code, Throwable cause) {
	    super(cause);
	    this.code = code;
	}
	
	/**获取错误代码。*/
	public int getCode() {
	    return code;
	}

	/**设置错误代码。*/
	public void setCode(int code) {
		this.code = code;
	}
}
