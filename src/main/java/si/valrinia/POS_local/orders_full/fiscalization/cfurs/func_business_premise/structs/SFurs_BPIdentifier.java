package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
 * Holds one of two alternative ways to identify a business premise. The choice field decides which
 * one toXml writes, and the other field is ignored.
 */
public class SFurs_BPIdentifier implements IFurs_Base {

    /**
     * The default choice is RealEstateBP while realEstateBP is still null, so a
     * default-constructed object needs setRealEstateBP, or a switch to PremiseType, before toXml
     * is called.
     */
    private SFursBPIdentifierChoice choice = SFursBPIdentifierChoice.RealEstateBP;
    private SFurs_RealEstateBP realEstateBP = null;
    private String premiseType = "";

    /**
     * Constructor
     */
    public SFurs_BPIdentifier() {}

    /**
     * Constructor
     * @param premiseType Premise type
     */
    public SFurs_BPIdentifier(String premiseType) {
        // Selecting PremiseType here means only the premise type string is serialized.
        this.choice = SFursBPIdentifierChoice.PremiseType;
        this.premiseType = premiseType;
    }

    /**
     * Constructor
     * @param realEstateBP Real estate business premise
     */
    public SFurs_BPIdentifier(SFurs_RealEstateBP realEstateBP) {
        this.choice = SFursBPIdentifierChoice.RealEstateBP;
        this.realEstateBP = realEstateBP;
    }

    /**
     * Get choice
     * @return Choice
     */
    public SFursBPIdentifierChoice getChoice() {
        return choice;
    }

    /**
     * Set choice
     * @param choice Choice
     */
    public void setChoice(SFursBPIdentifierChoice choice) {
        this.choice = choice;
    }

    /**
     * Get real estate business premise
     * @return Real estate business premise
     */
    public SFurs_RealEstateBP getRealEstateBP() {
        return realEstateBP;
    }

    /**
     * Set real estate business premise
     * @param realEstateBP Real estate business premise
     */
    public void setRealEstateBP(SFurs_RealEstateBP realEstateBP) {
        this.realEstateBP = realEstateBP;
    }

    /**
     * Get premise type
     * @return Premise type
     */
    public String getPremiseType() {
        return premiseType;
    }

    /**
     * Set premise type
     * @param premiseType Premise type
     */
    public void setPremiseType(String premiseType) {
        this.premiseType = premiseType;
    }

    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        return this.toXml(xmlDocument, xmlNamespace, "BPIdentifier");
    }

    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @param rootName Root name
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
        String fuNamespace = xmlNamespace.lookupNamespace("fu");
        Element xmlBPIdentifier = xmlDocument.createElementNS(fuNamespace, "fu:" + rootName);
        // Exactly one child is written, depending on choice. setChoice does not clear the unused
        // field, so switching back restores the earlier value.
        if ( this.choice == SFursBPIdentifierChoice.RealEstateBP )
            xmlBPIdentifier.appendChild( this.realEstateBP.toXml(xmlDocument, xmlNamespace) );
        if ( this.choice == SFursBPIdentifierChoice.PremiseType ) {
            Element xmlPremiseType = xmlDocument.createElementNS(fuNamespace, "fu:PremiseType");
            xmlPremiseType.setTextContent(this.premiseType);
            xmlBPIdentifier.appendChild(xmlPremiseType);
        }
        return xmlBPIdentifier;
    }

}
