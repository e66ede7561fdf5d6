package cn.zalvavik.apis;

import java.util.HashMap;

/**
 * Wrapper for sharing this product's resources with other products.
 */
public class Share extends BaseAPI {

    public Share(String appkey, String appsecret, HashMap<String, String> headers) {
        super(appkey, appsecret, headers);
    }

    /**
     * Get access-products of this product(appkey).
     * @return
     */
    public String getAccessProducts(){
        return this.send("GET","share/",new HashMap<String,String>());
    }

    /**
     * Share this product to given product.
     * @param productids
     * @return
     */
    public String share(String[] productids){
        // Several product ids are comma-joined into one parameter; an empty array throws in join.
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("productid",this.join(productids,","));
        return this.send("POST","share/",params);
    }

    /**
     * Forbid given product to access this product.
     * @param productids
     * @return
     */
    public String forbid(String[] productids){
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("productid",this.join(productids,","));
        return this.send("DELETE","share/",params);
    }
}
