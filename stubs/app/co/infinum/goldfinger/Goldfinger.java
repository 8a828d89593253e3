// Stands in for co.infinum:goldfinger (fingerprint login library, not served): the app only declares a field of this type.
package co.infinum.goldfinger;

public class Goldfinger {
}
