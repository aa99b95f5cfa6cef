/*
 * Runnable that calls SampleResultService.processResult, when run, with the Tinker PatchResult
 * captured at construction.
 */
package com.selreria.update.service;

import com.tencent.tinker.lib.service.PatchResult;

public final class SampleResultServiceRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        SampleResultService.processResult(result);
    }

    public final PatchResult result;

    public SampleResultServiceRunnable(PatchResult patchresult)
    {
        result = patchresult;
    }
}
