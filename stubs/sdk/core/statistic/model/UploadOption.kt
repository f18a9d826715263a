// Stand-in for the statistics SDK's upload option: a priority and whether the line is encrypted.
package sdk.core.statistic.model

class UploadOption(val priority: Int, val encrypted: Boolean)
