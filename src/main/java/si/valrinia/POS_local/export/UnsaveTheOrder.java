/*
 * Callback taking an order and its integer position to unsave it.
 */
package si.valrinia.POS_local.export;

import si.valrinia.POS_local.common.OrderViewModel;

public interface UnsaveTheOrder
{
    public  void  unsaveOrder(OrderViewModel order, int position);
}
