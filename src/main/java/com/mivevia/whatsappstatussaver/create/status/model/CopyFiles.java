/*
 * A plain pair of files, the source and the destination of a copy, held with getters and setters
 * and no checks.
 */
package com.mivevia.whatsappstatussaver.create.status.model;

import java.io.File;

public class CopyFiles {
    private File source;
    private File destination;

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }
}
