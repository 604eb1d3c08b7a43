// Stand-in for Ad Generation SDK's ADGConsts (com.socdm.d.adgeneration, not served): the constants ADGReloadRunnable and ADGResponseListener use.
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGMiddleware {
        NONE, UNITY
    }

    public enum ADGErrorCode {
        COMMUNICATION_ERROR
    }
}
