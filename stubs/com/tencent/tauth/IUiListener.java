// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth): the callback that a QQ sign-in answers through.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
