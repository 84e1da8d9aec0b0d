/*
 * Holds the fields that CreateViewDocumentCommand copies from a View document reply.
 */
package bralavo.drive.box.cmd;

import java.util.Date;

public final class DocumentInfo
{

    public String id;
    public String type;
    public String status;
    public String name;
    public Date createdAt;
}
