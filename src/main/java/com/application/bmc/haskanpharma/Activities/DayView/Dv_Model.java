/*
 * Holds one planned-call record as plain String fields with paired setters and getters and no
 * other logic. Every field starts as the empty string, so a getter returns "" rather than null
 * unless a setter was given null. Dv_Adapter relies on this when it calls equals or contentEquals
 * on type, isStoredatLocal, docname and calltype, and when it copies these values into the Bundle
 * for ExePlannedActivity.
 */
package com.application.bmc.haskanpharma.Activities.DayView;

public class Dv_Model {
    private String docode="";
    private String docname="";
    private String docid="";
    private String spec="";
    /**
     * Read through getclass and written through setclass; Dv_Adapter shows any "P" in it as a
     * trailing "+".
     */
    private String clas="";
    /**
     * Written by setplanid, read by getplanid, and sent in the Bundle under the key "plannerid".
     */
    private String plannerid="";
    private String st="";
    private String et="";
    /**
     * Dv_Adapter enables the Submit control only when this equals "unExecutedPlan".
     */
    private String type="";
    private String desc="";
    /**
     * The p, r, s and g triples are copied unchanged into the Bundle under keys named after the
     * fields themselves.
     */
    private String p1="";
    private String p2="";
    private String p3="";
    private String r1="";
    private String r2="";
    private String r3="";
    private String s1="";
    private String s2="";
    private String s3="";
    private String g1="";
    private String g2="";
    private String g3="";
    /**
     * The exact value "0" makes Dv_Adapter set ExtraClass.isSingle to true; any other value,
     * including "", sets it to false.
     */
    private String calltype="";
    /**
     * Comma-separated doctor ids, which Dv_Adapter splits and resolves into names only when
     * docname is "Group Call".
     */
    private String docArray="";
    private String mioid="";
    private String mioname="";
    private String zsmPlannerid="";
    /**
     * Empty means Dv_Adapter shows a live "Submit" control for an unexecuted plan; any other value
     * shows a disabled "Saved" one.
     */
    private String isStoredatLocal="";
    /**
     * Sent in the Bundle under the key "DoctorBrick" rather than under its own field name.
     */
    private String brick="";

    public String getIsStoredatLocal() {
        return isStoredatLocal;
    }

    public void setIsStoredatLocal(String isStoredatLocal) {
        this.isStoredatLocal = isStoredatLocal;
    }

    public void setdocode(String docode)
    {
        this.docode=docode;
    }
    public void setdocname(String docname)
    {
        this.docname=docname;
    }

    public void setdocid(String docid)
    {
        this.docid=docid;
    }
    public void setspec(String spec)
    {
        this.spec=spec;
    }
    public void setclass(String clas)
    {
        this.clas=clas;
    }
    public void setplanid(String plannerid)
    {
        this.plannerid=plannerid;
    }
    public void setst(String st)
    {
        this.st=st;
    }
    public void setet(String et)
    {
        this.et=et;
    }
    public void setType(String type)
    {
        this.type=type;
    }

    public void setdesc(String desc)
    {
        this.desc=desc;
    }

    public void setp1(String p1)
    {
        this.p1=p1;
    }
    public void setp2(String p2)
    {
        this.p2=p2;
    }
    public void setp3(String p3)
    {
        this.p3=p3;
    }

    public void setr1(String r1)
    {
        this.r1=r1;
    }
    public void setr2(String r2)
    {
        this.r2=r2;
    }
    public void setr3(String r3)
    {
        this.r3=r3;
    }

    public void sets1(String s1)
    {
        this.s1=s1;
    }
    public void sets2(String s2)
    {
        this.s2=s2;
    }
    public void sets3(String s3)
    {
        this.s3=s3;
    }

    public void setg1(String g1)
    {
        this.g1=g1;
    }
    public void setg2(String g2)
    {
        this.g2=g2;
    }
    public void setg3(String g3)
    {
        this.g3=g3;
    }

    public void setcalltype(String calltype)
    {
        this.calltype=calltype;
    }

    public void setdocArray(String docArray)
    {
        this.docArray=docArray;
    }

    public void setmioname(String mioname)
    {
        this.mioname=mioname;
    }
    public void setmioid(String mioid)
    {
        this.mioid=mioid;
    }
    /**
     * Writes the field zsmPlannerid, which getzsmplanid returns.
     */
    public void setzsmplanid( String zsmplannerid)
    {
        this.zsmPlannerid =zsmplannerid;
    }

    /*---------------------------------------------------------Getters----------------------------------------------------*/
    public String getdocode()
    {
        return  docode;
    }
    public String getdocname()
    {
        return docname;
    }

    public String getdocid()
    {
        return docid;
    }
    public String getspec()
    {
        return spec;
    }
    public String getclass()
    {
        return clas;
    }
    public String getplanid()
    {
        return plannerid;
    }

    public String getst()
    {
        return st;
    }
    public String getet()
    {
        return et;
    }

    public String getType()
    {
        return type;
    }

    public String getdesc()
    {
        return desc;
    }
    public String getp1()
    {
        return p1;
    }
    public String getp2()
    {
        return p2;
    }
    public String getp3()
    {
        return p3;
    }

    public String getr1()
    {
        return r1;
    }
    public String getr2()
    {
        return r2;
    }
    public String getr3()
    {
        return r3;
    }

    public String gets1()
    {
        return s1;
    }
    public String gets2()
    {
        return s2;
    }
    public String gets3()
    {
        return s3;
    }

    public String getg1()
    {
        return g1;
    }
    public String getg2()
    {
        return g2;
    }
    public String getg3()
    {
        return g3;
    }

    public String getcalltype()
    {
        return calltype;
    }

    public String getdocArray()
    {
        return docArray;
    }

    public String getmioname()
    {
        return mioname;
    }
    public String getmioid()
    {
        return mioid;
    }

    public String getzsmplanid()
    {
        return zsmPlannerid;
    }

    public String getBrick()
    {
        return brick;
    }

    public void setBrick(String brick)
    {
        this.brick =brick;
    }
}
