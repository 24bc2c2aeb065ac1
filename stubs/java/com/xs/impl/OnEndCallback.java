// Stand-in for the SingSound speech evaluation SDK (com.xs, not served by any registry): end-of-evaluation
// callback.
package com.xs.impl;

import com.constraint.ResultBody;

public interface OnEndCallback {
    void onEnd(ResultBody resultBody);
}
