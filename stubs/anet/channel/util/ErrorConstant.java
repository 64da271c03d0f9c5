// Stand-in for Alibaba's anet network SDK class anet.channel.util.ErrorConstant (shipped with umeng
// push, served by no registry): the one member the app calls.
package anet.channel.util;

public class ErrorConstant {
    public static String getErrMsg(int code) {
        return "error code " + code;
    }
}
