// Stand-in for the OliveApp liveness SDK (not served): the detected face (no member is read).
package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

public class OliveappFaceInfo {
}
