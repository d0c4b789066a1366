/*
 * Carries one source's view of a folio as public fields that are set directly. The boxed Integer
 * and Boolean let version and isFree stay unset instead of defaulting to 0 or false.
 */
package pt.impresa.blitz.model.vo;

import java.util.Date;

/**
 * What a source (the library server, the entitlement server) says of a folio. A null field says
 * nothing of that property.
 */
public class FolioDescriptor {

    public String id;
    public String productId;
    public String title;
    public Integer version;
    public Boolean isFree;
    public Date publicationDate;
    public String previewUrl;
    public String entitlementType;
    public String subscriberId;
    public String subscriberType;
}
