package cn.velrara.velrara.net.model;

/**
 * <pre>
 *     desc   : 为空的body
 * </pre>
 */
public class NullBody {
}
