package net.alnetro.linkus.sdk.cwmprpc;

/**
 * A camera's answer to a DataTransferReq.
 */
public class DataTransferResponse extends BaseResponse {
}
