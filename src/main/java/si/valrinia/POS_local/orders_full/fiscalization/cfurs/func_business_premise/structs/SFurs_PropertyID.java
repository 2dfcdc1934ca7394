package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
 * Three integers that together identify a property. All three are always written as decimal text.
 */
public class SFurs_PropertyID implements IFurs_Base {

    /**
     * Defaults are 0, so an unset part is written as "0" rather than left out.
     */
    private int cadastralNumber = 0;
    private int buildingNumber = 0;
    private int buildingSectionNumber = 0;

    /**
     * Constructor
     */
    public SFurs_PropertyID() {}

    /**
     * Constructor
     * @param cadastralNumber Cadastral number
     * @param buildingNumber Building number
     * @param buildingSectionNumber Building section number
     */
    public SFurs_PropertyID(int cadastralNumber, int buildingNumber, int buildingSectionNumber) {
        // No range check is made; a negative value is written with its sign, for example -5
        // becomes "-5".
        this.cadastralNumber = cadastralNumber;
        this.buildingNumber = buildingNumber;
        this.buildingSectionNumber = buildingSectionNumber;
    }

    /**
     * Get cadastral number
     * @return Cadastral number
     */
    public int getCadastralNumber() {
        return cadastralNumber;
    }

    /**
     * Set cadastral number
     * @param cadastralNumber Cadastral number
     */
    public void setCadastralNumber(int cadastralNumber) {
        this.cadastralNumber = cadastralNumber;
    }

    /**
     * Get building number
     * @return Building number
     */
    public int getBuildingNumber() {
        return buildingNumber;
    }

    /**
     * Set building number
     * @param buildingNumber Building number
     */
    public void setBuildingNumber(int buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    /**
     * Get building section number
     * @return Building section number
     */
    public int getBuildingSectionNumber() {
        return buildingSectionNumber;
    }

    /**
     * Set building section number
     * @param buildingSectionNumber Building section number
     */
    public void setBuildingSectionNumber(int buildingSectionNumber) {
        this.buildingSectionNumber = buildingSectionNumber;
    }

    
    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        return this.toXml(xmlDocument, xmlNamespace, "PropertyID");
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
        // Children are written in a fixed order: CadastralNumber, BuildingNumber,
        // BuildingSectionNumber.
        String fuNamespace = xmlNamespace.lookupNamespace("fu");
        Element xmlRoot = xmlDocument.createElementNS(fuNamespace, "fu:" + rootName);
        Element xmlCadastralNumber = xmlDocument.createElementNS(fuNamespace, "fu:CadastralNumber");
        // Integer.toString adds no padding, so 7 is written as "7", not "0007".
        xmlCadastralNumber.setTextContent( Integer.toString(cadastralNumber) );
        xmlRoot.appendChild(xmlCadastralNumber);
        Element xmlBuildingNumber = xmlDocument.createElementNS(fuNamespace, "fu:BuildingNumber");
        xmlBuildingNumber.setTextContent( Integer.toString(buildingNumber) );
        xmlRoot.appendChild(xmlBuildingNumber);
        Element xmlBuildingSectionNumber = xmlDocument.createElementNS(fuNamespace, "fu:BuildingSectionNumber");
        xmlBuildingSectionNumber.setTextContent( Integer.toString(buildingSectionNumber) );
        xmlRoot.appendChild(xmlBuildingSectionNumber);
        return xmlRoot;
    }

}
