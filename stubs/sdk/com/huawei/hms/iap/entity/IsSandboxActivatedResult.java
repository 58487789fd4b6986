// Part of the Huawei IAP stand-in (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
    private final boolean sandbox;

    public IsSandboxActivatedResult(boolean sandbox) { this.sandbox = sandbox; }
    public Boolean getIsSandboxUser() { return sandbox; }
    public Boolean getIsSandboxApk() { return sandbox; }
    public String getErrMsg() { return "success"; }
}
