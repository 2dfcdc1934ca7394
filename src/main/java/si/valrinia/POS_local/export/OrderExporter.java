/*
 * Uploads an order's content through the injected data accessor as a .txt file named from its
 * colon-free date and shortened comment, overwriting any existing file.
 */
package si.valrinia.POS_local.export;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.IDataAccessor;

public class OrderExporter
{

    IDataAccessor instance;
    public OrderExporter(IDataAccessor instance){
        this.instance=instance;
    }

    public void exportOrder(OrderViewModel model) throws Exception {
        String ser= model.getContent();
        String date=model.getDate().replace(":","");

        String komentar=model.getComment();
        // An empty comment skips cleanup and yields a name ending in "-.txt".
        if(komentar.length()>0) {

            komentar = komentar.replace(' ', '_');
            komentar = komentar.replace('\n', '_');
            komentar = komentar.substring(0, Math.min(40, komentar.length()));
        }

        instance.UploadWithOverwrite("/"+ date +"-"+ komentar+".txt", ser);

    }

}
