/*
 * Unchecked, so throwers need not declare it; carries only a message.
 */
package cn.velrara.velrara.util.error;

/**
 * 应用非正常抛出的错误
 */
public class AppException extends RuntimeException {
    public AppException(String msg){
        super(msg);
    }
}
