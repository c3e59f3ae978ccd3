/*
 * Polls the payment query endpoint on its own thread and posts one result code to a Handler. Each
 * round fires an asynchronous request through HttpUtil and then sleeps for the poll interval. The
 * callbacks record 3 for paid, 4 for unpaid and -1 for any failure in a shared list, which later
 * rounds and the final decision read. The round count and interval come from PayConfig.
 */
package com.fentadex.sdk.payment;

import android.os.Handler;
import android.os.Message;

import com.fentadex.sdk.enums.PayTypeEnum;
import com.fentadex.sdk.listener.HttpListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public  class PayQueryThread extends Thread{
    /**
     * Sent at most once per run; arg1 carries the result code, and what is set only for the unpaid
     * outcome.
     */
    private Message resultMessage;
    private Handler resultHandler;
    private JSONObject orderParams;



    public PayQueryThread(Message resultMessage, Handler resultHandler,
                           JSONObject orderParams){
        this.resultMessage=resultMessage;
        this.resultHandler=resultHandler;
        this.orderParams=orderParams;
    }


    @Override
    public void run(){
        final int count = PayConfig.getRetryCount();
        // A copy-on-write list, because callbacks append from HttpUtil's worker threads while this
        // thread reads it.
        final List<Integer> results = new CopyOnWriteArrayList<Integer>();
        boolean successFlag = false;// 已发送支付成功消息的标志
        for (int i = 0; i < count; i++) {
            // Sees answers from earlier rounds only, so a paid callback is acted on at the start
            // of the round after it arrives.
            if (results.contains(3)) {
                resultMessage.arg1 = 3;
                resultHandler.sendMessage(resultMessage);
                successFlag = true;
                break;

            }
            try {
                HttpUtil.postJsonAsync(PayConfig.getBaseUrl() + "/api/v1/pay/query", PayParamsBuilder.copyParams(orderParams), new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        boolean isPaid=false;
                        try {
                            // A missing or non-boolean data field leaves isPaid false, so the
                            // answer counts as unpaid.
                            isPaid = data.getBoolean("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isPaid) {
                            results.add(3);
                        } else {
                            results.add(4);
                        }
                    }

                    @Override
                    public void onError(Exception ex, boolean exceed) {
                        System.out.println(ex);
                        results.add(-1);
                    }

                    @Override
                    public void onHttpError(Exception ex) {
                        results.add(-1);
                    }
                });
            } catch (Exception e) {
                results.add(-1);
            }
            try {
                sleep(PayConfig.getPollInterval());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callbacks that complete after this point are not counted. For example, [4, 4, 4] gives
        // 4, while [4, 4, -1, -1] has only two unpaid answers and gives -1.
        if (!successFlag) {
            int unpaidCount = Collections.frequency(results, 4);
            if (results.contains(3)) {// 最后一次查询结果为已支付
                resultMessage.arg1 = 3;
                resultHandler.sendMessage(resultMessage);
            } else if (unpaidCount > 2) {// 超过两次查询结果为未支付
                resultMessage.arg1 = 4;
                resultMessage.what=PayTypeEnum.WX.getValue();
                resultHandler.sendMessage(resultMessage);
            } else {
                resultMessage.arg1 = -1;
                resultHandler.sendMessage(resultMessage);
            }
        }
    }
}
