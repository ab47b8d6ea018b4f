// Stand-in for the MillennialMedia ad network (its SDK and ad server are not rebuilt): shows no ad.
package com.mivorio.dev232445.app282492;

final class MillennialMediaNetwork extends AdNetwork {
}
