/*
 * Submits the player's stored name and best score to a score server on its own thread and saves
 * the returned top list. run builds a colon-separated query from the game config and the
 * framework's records and encodes it with encodeQuery. It then tries each server URL in order
 * until one answers. The reply is split on '@' into records score:top1, score:top2 and so on, and
 * the StatusMenu listener hears top:success or top:error.
 */
package unnamed;

public final class ScoreFetcher extends Thread {
    
    
    public static String userId = "";
    public static String userKey= "";
    public static String gameId= "";
    public static String gameKey= "";
    public static String clientVersion = "3";
    public static String maxTop = "";
    
    private final StatusMenu listener;
    // the system property score.server, when set, replaces the game's servers with one of its own
    private static String serverUrls[] = System.getProperty("score.server") != null ? new String[] {System.getProperty("score.server")} : new String[] {"http://203.0.113.1/","http://203.0.113.2/","http://203.0.113.3/"};
    
    public ScoreFetcher( StatusMenu listener) {     
        this.listener = listener;
    }

    // encrypts the query and writes its bytes as colon separated numbers
    private static String encodeQuery(String query) {
            // A null or empty query is replaced by NA. Java bytes are signed, so encrypted bytes
            // 12, -3, 40 become 12:-3:40.
            if(query==null || query.equals("") ) {
                query = "NA";
            }
        
    		ByteCipher bc = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
    		byte b[] = bc.encrypt(query.getBytes());

            StringBuffer sb = new StringBuffer();
            for(int i=0; i<b.length; i++) {
                sb.append(b[i]);
                if(i != b.length -1) {
                    sb.append(":");
                }
            }

            return sb.toString();
    }

    public void run() {
        String r = null;
        GameConfig gc = com.jarbull.jbf.Framework.getInstance().getConfig();
        // Any exception leaves r null and moves on to the next server. The first non-null reply
        // ends the loop.
        for(int i=0; i<serverUrls.length; i++) {
			String q =	gc.getGameId()+":"+clientVersion+":"+
				com.jarbull.jbf.Framework.getInstance().records.get("score:myname")+
				":"+	
				com.jarbull.jbf.Framework.getInstance().records.get("score:mytop"	)+
				":"+	gc.getUserId()+":"+	gc.getUserKey()+":"+
				gc.getGameKey()+":"+	gc.getDeviceId()+":"+	
				gc.getPlatform() ;
					
            q = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").append(encodeQuery(q)).toString();
            
            try {
                r = HttpUtil.get(q).trim();
            }
            catch (Exception ex) {
           	}
            if(r != null ) {
                break;
            }
        }
        
        // r is still null here only when no server gave a reply.
        if(r == null) {
		    listener.updateForState("top:error");
        	return;
        	}
            
        String top[] = HttpUtil.split(r, '@');

        try {
            for(int i=0; i<top.length; i++) {
				com.jarbull.jbf.Framework.getInstance().records.put("score:top"+(i+1), top[i]);
             }
            listener.updateForState("top:success");
        }
        catch(Exception ex) {
            listener.updateForState("top:error");
            ex.printStackTrace();
        }
    }
}
