package com.braverix.wifiapconnection.listener;

/**
 * Reports the result of a configuration run, either an error text or a did.
 */
public interface MiotXiaozhiResult {
    /**
     * 失败
     * @param err
     */
    void miotConfigFail(String err);

    /**
     * 成功
     * @param did
     */
    void miotConfigSuccess(String did);
}
