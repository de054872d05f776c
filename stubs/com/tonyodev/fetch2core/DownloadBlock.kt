/*
 * Stand-in for the fetch2 download library (com.tonyodev.fetch2core), which no registry serves: one part of a
 * download. The stand-in downloads over one connection, so a download is one block.
 */
package com.tonyodev.fetch2core

/**
 * Empty here; the library's DownloadBlock reports a block's byte range and progress.
 */
interface DownloadBlock
