/*
 * Stand-in for the host SDK's IScanResultProvider (outside code that can't be had): a provider
 * that tells whether it takes a scanned URL.
 */
package lib.common.core.api.scan.provider;

import com.alibaba.module.android.core.api.provider.IProvider;

public interface IScanResultProvider extends IProvider {
    boolean getScanResult(String url);
}
