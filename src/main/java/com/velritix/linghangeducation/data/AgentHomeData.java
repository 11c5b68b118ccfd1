/*
 * Holds one response whose data object carries a uid and four count fields as strings; no code
 * here assigns a field, so each getter returns null unless the value is set from outside, e.g. by
 * reflection.
 */
package com.velritix.linghangeducation.data;

public class AgentHomeData {
	
     private Data data;

     public Data getData() {
	      return data;
     }

     /**
      * Non-static inner class, so creating a Data needs an enclosing AgentHomeData instance.
      */
     public class Data {
    	 
	     private String uid;

	     private String tags_count;

	     private String agent_count;

	     private String down_agent_count;

	     private String up_agent_count;

	     public String getUid() {
		    return uid;
	     }

	     public String getTags_count() {
		    return tags_count;
	     }

	     public String getAgent_count() {
		    return agent_count;
	     }

	     public String getDown_agent_count() {
		   return down_agent_count;
	     }

	     public String getUp_agent_count() {
		   return up_agent_count;
	     }
	     
     }
	
}
